/*
 * Shows the signed-in user's profile tab: the layout is inflated once, views and click listeners
 * are bound once, and the name, score and avatar are fetched again from the server on every
 * resume. Most rows start another activity directly. The wallet, points and share rows first post
 * the stored user id to a verification endpoint and open their screen only when the reply code is
 * "200"; the gas and CNG rows do the same against a shop-type query. Tapping the avatar offers
 * gallery or camera, and the picture is reloaded, saved, Base64-encoded and uploaded on a worker
 * thread before its returned address is posted back as the new avatar. Every request reads the
 * user id or phone from the preferences that findView opens.
 */
package com.torralia.siji.Ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torralia.siji.R;
import com.torralia.siji.Utils.Base64Util;
import com.torralia.siji.Utils.Constants;
import com.torralia.siji.Utils.FileUtil;
import com.torralia.siji.Utils.RenZhengDialog;
import com.torralia.siji.Utils.VolleyListenerInterface;
import com.torralia.siji.Utils.VolleyRequestUtil;
import com.torralia.siji.View.MymessageDialog;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TabMine extends Fragment{

	/**
	 * Kept across view recreation, so onCreateView hands back the same view, with the text and
	 * image earlier callbacks set on it.
	 */
	private View rootView;
	/**
	 * Cleared after the first findView and setListener pass, so later onActivityCreated calls on
	 * this instance do not rebind views or stack duplicate listeners on the cached rootView.
	 */
	private boolean isInit=true;
	private TextView tvLogout;
	private ImageView imgICon,imgLine;
	private TextView tvPhone, tvAuthentication,tvName,tvCar,tvSorce,tvVip;
	private TextView tv_message;
	
	private LinearLayout llayoutWallet,llayoutHistory,llayoutLine,llayoutSet,llayoutErweima;
	private LinearLayout llayoutSign,llayoutComplain,llayoutAccount;
	private LinearLayout llayoutPoints,llayoutGas,llayoutCng,llayoutShare,llayoutShareList;
	private LinearLayout ll_pingjia,llayoutCarTeam,llayoutVip,llayoutTool,ll_sms ,ll_upload;
	/**
	 * Null until findView runs; every request method reads the user id or phone from it, so none
	 * may run before onActivityCreated.
	 */
	SharedPreferences mySharedPreferences;
	ProgressDialog progressDialog;
	RequestQueue mQueue= MyApplication.getHttpQueue();
	ImageLoader imageLoader= ImageLoader.getInstance();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with a null parent only on the first call; the layout is then reused for the
		// fragment's lifetime.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_mine2, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isInit) {
			findView();
			setListener();
			isInit = false;
		}
	}

	private void findView() {
		// Shown by the wallet, points and share taps; Creatfindbyuserid2 and doUploadTest dismiss
		// it in both their success and error callbacks.
		progressDialog = new ProgressDialog(getContext());
		progressDialog.setMessage("...请稍等...");
		progressDialog.setCanceledOnTouchOutside(false);
		mySharedPreferences = getActivity().getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
		
		tvAuthentication = (TextView) rootView.findViewById(R.id.tv_mine_authentication);
		llayoutWallet=(LinearLayout) rootView.findViewById(R.id.llayout_mine_wallet);
		llayoutHistory=(LinearLayout) rootView.findViewById(R.id.llayout_mine_history);
		llayoutLine=(LinearLayout) rootView.findViewById(R.id.llayout_mine_line);
		llayoutSet=(LinearLayout) rootView.findViewById(R.id.llayout_mine_set);
		llayoutSign=(LinearLayout) rootView.findViewById(R.id.llayout_mine_sign);
		llayoutComplain=(LinearLayout) rootView.findViewById(R.id.llayout_mine_complain);
		llayoutAccount=(LinearLayout) rootView.findViewById(R.id.llayout_mine_account);
		tv_message=(TextView) rootView.findViewById(R.id.tv_message);
		llayoutErweima=(LinearLayout) rootView.findViewById(R.id.llayout_mine_erweima);
		llayoutGas=(LinearLayout) rootView.findViewById(R.id.llayout_mine_gas);
		llayoutCng=(LinearLayout) rootView.findViewById(R.id.llayout_mine_cng);
		imgICon=(ImageView) rootView.findViewById(R.id.img_mine_icon);
		tvName=(TextView) rootView.findViewById(R.id.tv_mine_name);
		tvCar=(TextView) rootView.findViewById(R.id.tv_mine_carnum);
		tvSorce=(TextView) rootView.findViewById(R.id.tv_mine_score);
		tvPhone=(TextView) rootView.findViewById(R.id.tv_mine_phone);
		tvLogout=(TextView)rootView.findViewById(R.id.tv_mine_logout);
		llayoutPoints=(LinearLayout) rootView.findViewById(R.id.llayout_mine_points);
		llayoutShare=(LinearLayout) rootView.findViewById(R.id.llayout_mine_share);
		llayoutShareList=(LinearLayout) rootView.findViewById(R.id.llayout_mine_sharelist);
		llayoutVip=(LinearLayout) rootView.findViewById(R.id.llayout_mine_vip);
		llayoutTool=(LinearLayout) rootView.findViewById(R.id.llayout_mine_tool);
		ll_pingjia=(LinearLayout) rootView.findViewById(R.id.llayout_mine_pingjia);
		llayoutCarTeam=(LinearLayout) rootView.findViewById(R.id.llayout_mine_carteam);

		// The phone defaults to "", so with no stored phone the label reads just the prefix.
		tvCar.setText("账号:"+mySharedPreferences.getString("phone",""));
	}

	private void setListener() {
        tvLogout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getloginout();
			}
        });
        tvPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用intent启动拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                intent.setData(Uri.parse("tel:(0000) 000 0000"));
                startActivity(intent);
            }
        });
        llayoutSet.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SetActivity.class);
                startActivity(intent);
            }
        });
		llayoutLine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), LineActivity.class);
				startActivity(intent);
			}
		});
		llayoutHistory.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), HistoryActivity.class);
				startActivity(intent);
			}
		});
		llayoutAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), AccountActivity.class);
				startActivity(intent);
			}
		});
		// The same pattern serves wallet, points and share: setContentView after show swaps the
		// built-in message layout for layout_progress, and the argument 1, 2 or 3 picks the screen
		// Creatfindbyuserid2 opens when verification passes.
		llayoutWallet.setOnClickListener(new OnClickListener()//钱包
		{
			@Override
			public void onClick(View v) {
				progressDialog.show();
				progressDialog.setContentView(R.layout.layout_progress);
				Creatfindbyuserid2(1);
			}
		});
		llayoutGas.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The type is sent as ShopType and, on success, also picks the extras given to
				// GasStationActivity.
				getGasList(1);
			}
		});
		llayoutCng.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getGasList(2);
			}
		});
		llayoutComplain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ComplainActivity.class);
				startActivity(intent);
			}
		});
		llayoutSign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SignActivity.class);
				startActivity(intent);
			}
		});
		llayoutErweima.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ErWeiMaActivity.class);
				startActivity(intent);
			}
		});
		tvAuthentication.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getContext(), UserInformationActivity.class);
				startActivity(intent);
			}
		});
		llayoutPoints.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				progressDialog.setContentView(R.layout.layout_progress);
				Creatfindbyuserid2(2);
			}
		});
		llayoutShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog.show();
				progressDialog.setContentView(R.layout.layout_progress);
				Creatfindbyuserid2(3);
			}
		});
		llayoutShareList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShareListActivity.class);
				startActivity(intent);
			}
		});
		llayoutVip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), VipActivity.class);
				startActivity(intent);
			}
		});
		llayoutTool.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ToolActivity.class);
				startActivity(intent);
			}
		});
		ll_pingjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), RebutOrderActivity.class);
				// RebutOrderActivity reads this "type" extra; 5 is the value this entry point
				// passes.
				intent.putExtra("type", 5);
				startActivity(intent);
			}
		});
		llayoutCarTeam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), SearchCarTeamActivity.class);
				startActivity(intent);
			}
		});
		imgICon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the CAMERA grant decides here, even though the storage permissions are
				// requested alongside it; request code 200 is the one onRequestPermissionsResult
				// looks for.
				if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					//有权限
					showDialog();
				} else {
					//没有权限弹出系统对话框获取摄像头的权限
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.CAMERA}, 200);
				}
			}
		});


	}
	/**
	 * Right button picks from the gallery with request code 2, left button captures with the
	 * camera under request code 1000; onActivityResult handles both codes.
	 */
	public void showDialog() {
		final MymessageDialog dialog = new MymessageDialog(getActivity());
		dialog.show();

		dialog.setOnDialogClickRight(new MymessageDialog.OnDialogClickRight() {
			@Override
			public void onClick(View v) {
				//从相册获取相片
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, 2);
				dialog.dismiss();
			}
		});
		dialog.setOnDialogClickLeft(new MymessageDialog.OnDialogClickLeft() {
			@Override
			public void onClick(View v) {
				//打开相机获取相片
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// A fixed name, so each capture overwrites the last, and onActivityResult rebuilds
				// this same path instead of reading the result intent.
				File file=new File(Environment.getExternalStorageDirectory(), "zy.jpg");
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(getContext(),
							"com.torralia.siji" +
									".fileprovider", file);
				} else {
					uri = Uri.fromFile(file);
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
				startActivityForResult(intent, 1000);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Asks the server for the user's verification status, stores it, then routes by reply code:
	 * "200" opens the screen chosen by type, "300" shows RenZhengDialog, "301" or "305" shows a
	 * wait toast, and any other code only updates preferences. Example: code "200" with type 1
	 * stores data.iDCardNo as "idcard" and opens MineWalletActivity; any type other than 1 or 2
	 * opens ShareActivity.
	 */
	private void Creatfindbyuserid2(final int type)	{
		HashMap<String, String> hashMap = new HashMap<>();
		// With no stored userID the value is null; HashMap accepts it and the request is still
		// sent.
		hashMap.put("userId",mySharedPreferences.getString("userID",null));
		VolleyRequestUtil.RequestPost(getActivity(), Constants.Urlfindbyuserid, "Creatfindbyuserid2", hashMap, new VolleyListenerInterface(getContext(),
				VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result)
			{
				progressDialog.dismiss();
				System.out.println("Creatfindbyuserid = "+result);
				JSONObject js;
				try {
					js=new JSONObject(result);
					SharedPreferences.Editor editor=mySharedPreferences.edit();
					// Written before branching, so every parsed reply, including unknown codes,
					// overwrites "renzhenguser"; "renzhengcar" is always set to "301" here.
					editor.putString("renzhenguser", js.getString("code"));
					editor.putString("renzhengcar", "301");
					editor.commit();
					if (js.getString("code").equals("200"))//身份证和车辆都认证通过
					{
						if (type == 1)
						{
							SharedPreferences.Editor editor3=mySharedPreferences.edit();
							// A "200" reply without data.iDCardNo throws JSONException, which the
							// catch below prints, so the wallet does not open.
							editor3.putString("idcard", js.getJSONObject("data").getString("iDCardNo"));
							editor3.commit();
							Intent intent = new Intent(getContext(), MineWalletActivity.class);
							startActivity(intent);
						}
						else if (type == 2)
						{
							Intent intent = new Intent(getContext(), PointsActivity.class);
							startActivity(intent);
						}
						else
						{
							Intent intent = new Intent(getContext(), ShareActivity.class);
							startActivity(intent);
						}
					}
					else if (js.getString("code").equals("300"))//都没认证过
					{
						RenZhengDialog.setRenZheng(getActivity());
					}
					else if (js.getString("code").equals("301")|| js.getString("code").equals("305"))//正在认证(301、305)
					{
						Toast.makeText(getContext(),"请等待认证通过！",Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error)
			{
				System.out.println("结果" + error.toString());
				progressDialog.dismiss();
			}
		});
	}
	/**
	 * Runs on each onResume to refresh the header from the server and cache the name, car team and
	 * avatar address in preferences.
	 */
	private void findbyuser()
	{
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("userLoginId",mySharedPreferences.getString("userID",null));
		VolleyRequestUtil.RequestPost(getActivity(), Constants.Urlfindbyuser, "findbyuser", hashMap, new VolleyListenerInterface(getContext(),
				VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {

			@Override
			public void onMySuccess(String result)
			{
				System.out.println("findbyuser = "+result);
				JSONObject js;
				try {
					js=new JSONObject(result);			
					// Each field is tested by substring match on the raw response before it is
					// read from data; a JSONException from any read stops the remaining updates.
					if (result.contains("realName"))
					{
						tvName.setText(js.getJSONObject("data").getString("realName"));
						// Shown as the evaluateRate value followed by "分", e.g. "4.8" becomes
						// "4.8分".
						tvSorce.setText(js.getJSONObject("data").getString("evaluateRate")+"分");

						SharedPreferences.Editor editor=mySharedPreferences.edit();
						editor.putString("name", js.getJSONObject("data").getString("realName"));
						// carTeamName and carTeamId are written only when present, so values from
						// an earlier reply stay otherwise.
						if (result.contains("carTeamName"))
						{
							editor.putString("carTeamName", js.getJSONObject("data").getString("carTeamName"));
						}
						if (result.contains("carTeamId"))
						{
							editor.putString("carTeamId", js.getJSONObject("data").getString("carTeamId"));
						}
						editor.commit();
					}
					if (result.contains("headSculpture"))
					{
						imageLoader.displayImage(js.getJSONObject("data").getString("headSculpture"),imgICon,Constants.optionsImageLoader);
						SharedPreferences.Editor editor=mySharedPreferences.edit();
						editor.putString("headSculpture", js.getJSONObject("data").getString("headSculpture"));
						editor.commit();
					}
					else
					{
						// An empty address lets the loader fall back to whatever empty-URI image
						// optionsImageLoader configures.
						imageLoader.displayImage("",imgICon,Constants.optionsImageLoader);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error)
			{
				System.out.println("结果" + error.toString());
			}
		});
	}
	//上传头像
	private void doUploadTest(String type,String file_extension,String file_content)
	{
		// Posts the extension with its dot, e.g. ".jpg", and the Base64 text of the saved file;
		// the type argument is not put into the request.
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("user_token", mySharedPreferences.getString("userID",null));
		hashMap.put("file_extension", file_extension);
		hashMap.put("file_content", file_content);
		System.out.println("hashMap = " + hashMap);
		VolleyRequestUtil.RequestPost(getActivity(), Constants.Urlupload1, "PostFile", hashMap, new VolleyListenerInterface(getContext(),
				VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				progressDialog.dismiss();
				System.out.println("PostFile = " + result);
				JSONObject js;
				try {
					js = new JSONObject(result);
					// org.json's getInt also accepts a numeric string, so both 200 and "200" pass
					// this check.
					if (js.getInt("code") ==200 )
					{
						// The returned address is registered as the avatar and shown at once;
						// replaceheadSculpture only logs its reply, so the image changes even if
						// that second call fails.
						replaceheadSculpture(js.getString("data"));
						imageLoader.displayImage(js.getString("data"),imgICon,Constants.optionsImageLoader);
					}
					else
					{
						Toast.makeText(getContext(), js.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error) {
				progressDialog.dismiss();
				System.out.println("结果" + error.toString());
			}
		});
	}
	/**
	 * Links the uploaded image address to userLoginId on the server.
	 */
	private void replaceheadSculpture(String headSculpture)
	{
		HashMap<String, String>hashMap=new HashMap<>();
		hashMap.put("headSculpture",headSculpture );
		hashMap.put("userLoginId",mySharedPreferences.getString("userID",null));
		VolleyRequestUtil.RequestPost(getActivity(), Constants.UrlreplaceheadSculpture, "replaceheadSculpture", hashMap, new VolleyListenerInterface(getContext(),
				VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener)
		{
			@Override
			public void onMySuccess(String result) {
				System.out.println("replaceheadSculpture = "+result);
			}

			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
			}
		});
	}
/*拍照修改头像*/
private String imagePath;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Two separate checks follow: the gallery case needs non-null data carrying the picked
		// URI, while the camera case reads the fixed file and ignores data.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Uri uri=data.getData();
				// A one-element array lets the Runnable assign a value, because captured locals
				// must be effectively final in Java.
				Bitmap[] photo = {null};
				if (requestCode==2){
					// Decoding, saving and encoding run off the main thread so a large image does
					// not block the UI.
					new Thread(new Runnable() {
						@Override
						public void run() {
							imagePath = FileUtil.getPickedPath(getContext(), uri);
							if (imagePath == null) {
								// If no path can be resolved from the URI, the thread ends without
								// uploading.
								return;
							}
							System.out.println("System.currentTimeMillis()1 = "+System.currentTimeMillis());
							photo[0] = FileUtil.getimage(imagePath);
							System.out.println("System.currentTimeMillis()2 = "+System.currentTimeMillis());
							// Writes a copy named "zy" and replaces imagePath with the saved
							// copy's path, so the upload uses that copy and not the original.
							imagePath=FileUtil.saveBitmap(getContext(), photo[0], "zy");
							System.out.println("System.currentTimeMillis()3 = "+System.currentTimeMillis());
							try {
								File file1 = new File(imagePath);
								// Takes the extension with its dot: "zy.jpg" has lastIndexOf(".")
								// = 2, giving ".jpg"; a name with no dot gives -1, and substring
								// throws, which the catch below absorbs.
								String file_extension = file1.getName().substring(file1.getName().lastIndexOf("."), file1.getName().length());//取后缀名
								doUploadTest("head-sculpture", file_extension, Base64Util.BStrByBase64(imagePath));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			}
		}
		if (resultCode == Activity.RESULT_OK&&requestCode==1000){
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					Bitmap[] photo = {null};
					// Same location that showDialog handed to the camera as EXTRA_OUTPUT.
					File file=new File(Environment.getExternalStorageDirectory() + "/zy.jpg");
					imagePath=file.getAbsolutePath();
					System.out.println("System.currentTimeMillis()1 = "+System.currentTimeMillis());
					photo[0] = FileUtil.getimage(imagePath);
					System.out.println("System.currentTimeMillis()2 = "+System.currentTimeMillis());
					imagePath=FileUtil.saveBitmap(getContext(), photo[0], "zy");
					System.out.println("System.currentTimeMillis()3 = "+System.currentTimeMillis());
					System.out.println("imagePath = " + imagePath);
					try {
						File file1 = new File(imagePath);
						// Same extension extraction as the gallery branch, e.g. ".jpg" from
						// "zy.jpg".
						String file_extension = file1.getName().substring(file1.getName().lastIndexOf("."), file1.getName().length());//取后缀名
						doUploadTest("head-sculpture", file_extension, Base64Util.BStrByBase64(imagePath));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

		}
	}
	/**
	 * Queries by ShopType and opens GasStationActivity only on code "200": type 1 passes type 1
	 * and name "加油站", and any other type passes type 2 and name "加气站". Any other code shows the
	 * reply's "message" as a long toast.
	 */
	private void getGasList(final int type) {
		HashMap<String, String> map = new HashMap<>();
		map.put("ShopType",type+"");
		map.put("userloginId",mySharedPreferences.getString("userID",null));
		VolleyRequestUtil.RequestPost(getActivity(), Constants.UrlqueryCar, "UrlqueryCar", map, new VolleyListenerInterface(getContext(),
				VolleyListenerInterface.mListener,
				VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				System.out.println("UrlqueryCar = " + result);
				JSONObject js;
				try {
					js = new JSONObject(result);
					if (js.getString("code").equals("200")) {
						if (type == 1) {
							Intent intent=new Intent();
							intent.putExtra("type", 1);
							intent.putExtra("name", "加油站");
							intent.setClass(getContext(), GasStationActivity.class);
							startActivity(intent);
						} else {
							Intent intent=new Intent();
							intent.putExtra("type", 2);
							intent.putExtra("name", "加气站");
							intent.setClass(getContext(), GasStationActivity.class);
							startActivity(intent);
						}
					} else {
						Toast.makeText(mContext, js.getString("message"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onMyError(VolleyError error) {

			}
		});
	}

	//注销
	private void getloginout()
	{
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("accountPhone",mySharedPreferences.getString("phone",null));
		VolleyRequestUtil.RequestPost(getActivity(), Constants.Urlloginout, "getloginout", hashMap, new VolleyListenerInterface(getContext(),									VolleyListenerInterface.mListener,									VolleyListenerInterface.mErrorListener) {
			@Override
			public void onMySuccess(String result) {
				System.out.println("getloginout = "+result);
				Intent intent = new Intent(getContext(), MainActivity.class);
				intent.putExtra("grabid",3);
				startActivity(intent);
			}
			@Override
			public void onMyError(VolleyError error) {
				System.out.println("结果" + error.toString());
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here means edits made in the activities opened from this tab show up when the
		// user returns.
		findbyuser();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Matches the request code used by the avatar click; grantResults itself is not read, only
		// the current permission state.
		if (requestCode ==200){
			// The CAMERA grant is examined, and performClick then repeats the CAMERA check.
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
				// Re-runs the avatar listener, which now passes its check and opens showDialog.
				imgICon.performClick();
			} else {
				Toast.makeText(getContext(), "未开启文件获取权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
			}
		}
	}
}

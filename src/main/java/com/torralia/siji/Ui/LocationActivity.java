/*
 * Runs a three-step region picker in a grid: tapping a province shows its cities, tapping a city
 * shows its counties, and tapping a county returns the choice to the caller. The type field
 * records the current step. Each step builds the child list by scanning the flat allcity list for
 * entries whose PARENT_ID equals the tapped entry's ID. The screen title comes from the starting
 * intent's "title" extra.
 */
package com.torralia.siji.Ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.torralia.siji.Adapter.CityChooseAdapter;
import com.torralia.siji.Model.City;
import com.torralia.siji.R;
import com.torralia.siji.Utils.TitleUtil;
import com.torralia.siji.View.LineGridView;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity{

	private LineGridView lineGridView;
	List<City> allcity = new ArrayList<City>();
	List<City> ProvinceList = new ArrayList<City>();
	List<City> CityList = new ArrayList<City>();
	List<City> CountyList = new ArrayList<City>();
	private String Province;
	private String City;
	/**
	 * Step state: 0 means the grid shows ProvinceList, 1 means CityList and 2 means CountyList; it
	 * only moves forward.
	 */
	private  int type = 0;
	CityChooseAdapter cityChooseAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		findView();
		setListener();
	}
	private void findView(){
		lineGridView = (LineGridView)findViewById(R.id.gv_location);
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				
			}
		}).start();
		Intent intent = getIntent();
		TitleUtil titleUtil = new TitleUtil();
		titleUtil.changeTitle(findViewById(R.id.include_location), this,
				intent.getStringExtra("title"), null, 2, 0, 0);
	}
	private void setListener(){
		
		lineGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?>  list, View view, int pos, long id) {
				// pos indexes whichever list the grid currently shows, so the step must be checked
				// before pos is used to read a list.
				if(type==0){
					for(int i = 0;i<allcity.size();i++){
						if(allcity.get(i).getPARENT_ID() == ProvinceList.get(pos).getID()){
							CityList.add(allcity.get(i));
						}
					}
					cityChooseAdapter = new CityChooseAdapter(LocationActivity.this, CityList);
					lineGridView.setAdapter(cityChooseAdapter);
					// The province and city names are kept so the last step can return all three
					// levels together.
					Province = ProvinceList.get(pos).getNAME();
					type=1;
				}else if(type==1){
					for(int i = 0;i<allcity.size();i++){
						if(allcity.get(i).getPARENT_ID() == CityList.get(pos).getID()){
							CountyList.add(allcity.get(i));
						}
					}
					City = CityList.get(pos).getNAME();
					cityChooseAdapter = new CityChooseAdapter(LocationActivity.this, CountyList);
					lineGridView.setAdapter(cityChooseAdapter);
					type=2;
				}else{
                    Intent returnLocation = new Intent();
					returnLocation.putExtra("name",CountyList.get(pos).getNAME());
					returnLocation.putExtra("city",City);
					returnLocation.putExtra("province",Province);
					returnLocation.putExtra("namecode",CountyList.get(pos).getCODE());
					// Sends result code 500 with the county name and code plus the stored city and
					// province, then closes the picker.
					setResult(500,returnLocation);
					finish();
				}
			}
		});
	}
	
}

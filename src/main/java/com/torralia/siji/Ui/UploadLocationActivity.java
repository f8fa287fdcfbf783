/*
 * Prepares twenty-five ShippingNoteInfo records from a fixed list of shipping note numbers when
 * the screen is created, and attaches them to two buttons. Each record gets serial number "0000"
 * and the same code for both the start and end subdivision. The start button and the end button
 * each launch a new background thread. That thread walks the shared infos array and copies every
 * entry in turn into the one-slot detail array, so only the last record stays there.
 */
package com.torralia.siji.Ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hdgq.locationlib.entity.ShippingNoteInfo;
import com.torralia.siji.R;

import java.util.ArrayList;
import java.util.List;

public class UploadLocationActivity extends BaseActivity {
	/**
	 * Sized to match the twenty-five numbers added in findView; adding a twenty-sixth number there
	 * would make the fill loop throw ArrayIndexOutOfBoundsException.
	 */
	ShippingNoteInfo infos[] = new ShippingNoteInfo[25];
	 /**
	  * Single slot written from the button threads; once a loop finishes it holds infos[24].
	  */
	 ShippingNoteInfo detail[] = new ShippingNoteInfo[1];
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_location);
		findView();
	}
	private void findView() {
		List<String> list = new ArrayList<String>();
		 list.add("WTDH1734932691");
		 list.add("WTDH1734932692");
		 list.add("WTDH1734932693");
		 list.add("WTDH1734932694");
		 list.add("WTDH1734932695");
		 list.add("WTDH1734932696");
		 list.add("WTDH1734932697");
		 list.add("WTDH1734932698");
		 list.add("WTDH1734932699");
		 list.add("WTDH17349326910");
		 list.add("WTDH17349326911");
		 list.add("WTDH17349326912");
		 list.add("WTDH17349326913");
		 list.add("WTDH17349326914");
		 list.add("WTDH17349326915");
		 list.add("WTDH17349326916");
		 list.add("WTDH17349326917");
		 list.add("WTDH17349326918");
		 list.add("WTDH17349326919");
		 list.add("WTDH17349326920");
		 list.add("WTDH17349326921");
		 list.add("WTDH17349326922");
		 list.add("WTDH17349326923");
		 list.add("WTDH17349326924");
		 list.add("WTDH17349326925");
		Button btn_start = (Button) findViewById(R.id.btn_start);
		 TextView start = (TextView) findViewById(R.id.start);
		 Button btn_end = (Button) findViewById(R.id.btn_end);
		 TextView end = (TextView) findViewById(R.id.end);
		// Runs on the UI thread before either listener is set, so every slot of infos is filled
		// before a click can start a thread that reads it.
		for (int i = 0; i < list.size(); i++) {
			ShippingNoteInfo info = new ShippingNoteInfo();
			info.setSerialNumber("0000");
			info.setStartCountrySubdivisionCode("140101");
			info.setEndCountrySubdivisionCode("140101");
			info.setShippingNoteNumber(list.get(i));
			infos[i]=info;
		}
		
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < infos.length; i++) {
							detail[0]=infos[i];
						}
						
					}
				}).start();
			}
		});
		
		btn_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < infos.length; i++) {
							detail[0]=infos[i];
						}
					}
				}).start();
			}
		});
	}

}

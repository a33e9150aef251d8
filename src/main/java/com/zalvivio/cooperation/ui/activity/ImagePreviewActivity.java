/*
 * Shows one image full screen and tells the caller whether to delete it. The imagePath extra is
 * loaded with Picasso, from the network or a local file depending on isFromNetwork. Each exit path
 * here sets RESULT_OK with an isDelete flag: true from the delete button, false from the return
 * button or a key press.
 */
package com.zalvivio.cooperation.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalvivio.cooperation.R;
import com.zalvivio.cooperation.function.base.BaseActivity;
import com.squareup.picasso.Picasso;

/**
 * 图片放大预览页
 */
public class ImagePreviewActivity extends BaseActivity{
	
	private ImageView previewImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		previewImage = (ImageView) findViewById(R.id.preview_image);
		String imagePath = getIntent().getStringExtra("imagePath");
		boolean isFromNetwork = getIntent().getBooleanExtra("isFromNetwork", false);
		if (isFromNetwork) {
			Picasso.with(this).load(imagePath).placeholder(R.drawable.loadfaild).into(previewImage);
		} else {
			Picasso.with(this).load("file://"+imagePath).placeholder(R.drawable.loadfaild).into(previewImage);
		}
		findViewById(R.id.delete_name).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isDelete", true);
				ImagePreviewActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
		findViewById(R.id.return_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("isDelete", false);
				ImagePreviewActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.putExtra("isDelete", false);
		setResult(RESULT_OK, intent);
		return super.onKeyDown(keyCode, event);
	}

}

/*
 * Shows a barcode bitmap enlarged in landscape, with the stored user id beneath it. The bitmap
 * comes from the starting intent's "bitmap" extra, and the id from the PREF_USER_ID preference,
 * which is empty when missing.
 */
package com.quavalio.powerapp.fourevamall;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.util.PrefStore;

public class ResizeBacode extends Activity {

    private ImageView barcodeImage;
    private TextView barcodeText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resize_bacode);

        // Orientation is fixed to landscape for this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        this.barcodeImage   = (ImageView) findViewById(R.id.bacode_large);
        this.barcodeText    = (TextView) findViewById(R.id.bacode_txt);

    	// 멤버 아이디
    	String memIDV 	= new PrefStore(ResizeBacode.this).getString("PREF_USER_ID", "");
    	barcodeText.setText(memIDV);
    	
        // The bitmap is read as a parcelable extra and shown as given, with no scaling in code.
        Bitmap extraBitmap  = (Bitmap) getIntent().getParcelableExtra("bitmap");
        this.barcodeImage.setImageBitmap(extraBitmap);
    }
}

package com.quavalio.powerapp.fourevamall;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Calendar;

class PopupLoadTask extends AsyncTask
{
    final PopupActivity activity;
    private LinearLayout closeLayout;
    private CheckBox oneDayCheckBox;
    private ImageView popupImage;
    private LoadingDialog progressDialog;
    private PopupActivity host;

    public PopupLoadTask(PopupActivity popupactivity1, PopupActivity popupactivity)
    {
        super();
        activity = popupactivity1;
        host = popupactivity;
    }

    protected String loadPopupImage(Void avoid[])
    {
        try
        {
            String s = (String)AppConstants.cache.get(AppConstants.popupImageKey);
            InputStream inputstream = (new URL(s)).openStream();
            activity.popupImage = BitmapFactory.decodeStream(inputstream);
            inputstream.close();
            activity.sizeHolder.height = activity.popupImage.getHeight();
            activity.sizeHolder.width = activity.popupImage.getWidth();
        }
        catch (Exception exception)
        {
            // a failed download leaves the popup without an image
        }
        return "pass";
    }

    protected void showPopup(String s)
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (AppState.getInstance().isReady()) {
            activity.finish();
        } else {
            activity.contentLayout.setVisibility(View.VISIBLE);
            popupImage.setImageBitmap(activity.popupImage);
            activity.applyMaxHeight();
            closeLayout.setOnClickListener(activity);
            popupImage.setOnClickListener(activity);
            oneDayCheckBox.setOnCheckedChangeListener(activity);
            Calendar calendar = Calendar.getInstance();
            int i = calendar.get(1);
            int j = calendar.get(2);
            int k = calendar.get(5);
            String s1;
            if (j + 1 < 10)
                s = (new StringBuilder()).append("0").append(String.valueOf(j + 1)).toString();
            else
                s = String.valueOf(j + 1);
            if (k < 10)
                s1 = (new StringBuilder()).append("0").append(String.valueOf(k)).toString();
            else
                s1 = String.valueOf(k);
            activity.oneDayKey = (new StringBuilder()).append(String.valueOf(i)).append("").append(s).append("").append(s1).toString();
        }
    }

    @Override
    protected Object doInBackground(Object obj[]) {
        return loadPopupImage(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object obj) {
        showPopup((String) obj);
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = LoadingDialog.createAndShow(host, "", "", true, false, null);
        activity.contentLayout = (LinearLayout)activity.findViewById(R.id.dl_activity_main_drawer);
        activity.contentLayout.setVisibility(View.GONE);
        closeLayout = (LinearLayout)activity.findViewById(R.id.ly_close);
        popupImage = (ImageView)activity.findViewById(R.id.btn_popup);
        oneDayCheckBox = (CheckBox)activity.findViewById(R.id.check_oneday);
    }
}

/*
 * Loads the popup image for PopupActivity in the background, then shows it. onPreExecute shows a
 * loading dialog, hides the content layout and finds the views; doInBackground decodes the image
 * into the activity's popupImage and sizeHolder; onPostExecute either finishes the activity or
 * fills those views and builds the one-day key.
 */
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

    public PopupLoadTask(PopupActivity activity, PopupActivity host)
    {
        super();
        this.activity = activity;
        this.host = host;
    }

    protected String loadPopupImage(Void params[])
    {
        try
        {
            // The URL comes from the AppConstants cache; a missing entry makes the URL constructor
            // throw, which the catch absorbs.
            String imageUrl = (String)AppConstants.cache.get(AppConstants.popupImageKey);
            InputStream inputstream = (new URL(imageUrl)).openStream();
            activity.popupImage = BitmapFactory.decodeStream(inputstream);
            inputstream.close();
            // A stream that does not decode yields a null bitmap, so these size reads throw into
            // the catch as well.
            activity.sizeHolder.height = activity.popupImage.getHeight();
            activity.sizeHolder.width = activity.popupImage.getWidth();
        }
        catch (Exception exception)
        {
            // a failed download leaves the popup without an image
        }
        return "pass";
    }

    protected void showPopup(String result)
    {
        if (progressDialog != null)
            progressDialog.dismiss();
        // When the AppState ready flag is set, the activity finishes without showing the popup.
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
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            String monthStr;
            String dayStr;
            // Calendar months start at zero, so one is added, and month and day are zero-padded:
            // month index 2 and day 5 give 03 and 05, so the key is the four-digit year followed
            // by 0305.
            if (month + 1 < 10)
                monthStr = "0" + String.valueOf(month + 1);
            else
                monthStr = String.valueOf(month + 1);
            if (day < 10)
                dayStr = "0" + String.valueOf(day);
            else
                dayStr = String.valueOf(day);
            activity.oneDayKey = String.valueOf(year) + monthStr + dayStr;
        }
    }

    @Override
    protected Object doInBackground(Object params[]) {
        return loadPopupImage(new Void[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        showPopup((String) result);
    }

    @Override
    protected void onPreExecute() {
        if (progressDialog != null)
            progressDialog.dismiss();
        // The dialog is attached to host while views are looked up on activity; these fields must
        // be set before showPopup uses them.
        progressDialog = LoadingDialog.createAndShow(host, "", "", true, false, null);
        activity.contentLayout = (LinearLayout)activity.findViewById(R.id.dl_activity_main_drawer);
        activity.contentLayout.setVisibility(View.GONE);
        closeLayout = (LinearLayout)activity.findViewById(R.id.ly_close);
        popupImage = (ImageView)activity.findViewById(R.id.btn_popup);
        oneDayCheckBox = (CheckBox)activity.findViewById(R.id.check_oneday);
    }
}

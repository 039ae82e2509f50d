/*
 * Checks in the background whether the order whose product name, courier and tracking number are
 * held on the activity has reached a completed delivery state. doInBackground validates deliNum
 * and downloads the courier page. It stops at the page's not-yet-tracked notice, and otherwise
 * scans column 4 of the first table's first and last rows for either completion string. Any
 * network or parse failure gives false. The Boolean reaches onCheckComplete on the UI thread,
 * which does nothing unless a subclass or anonymous class overrides it.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.AsyncTask;

import com.quavalio.powerapp.fourevamall.util.AppConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.Element;

/**
 * Fetches the same tracking page for the pending order, using deliCode as the company and deliNum
 * as the code. It reports whether the page shows a completed state.
 */
class DeliveryCompleteCheckTask extends AsyncTask<Integer, Integer, Boolean> {

    private DeliveryActivity context;
    private DeliveryActivity host;
    /**
     * Supplies deliNum, deliCode, productName and the completion strings. Its fields are read from
     * the background thread while the task runs.
     */
    final DeliveryActivity activity;

    public DeliveryCompleteCheckTask(DeliveryActivity activity, DeliveryActivity deliveryactivity) {
        this.activity = activity;
        host = deliveryactivity;
        context = deliveryactivity;
    }

    @Override
    protected Boolean doInBackground(Integer[] params) {

        Integer index = params[0];
        // A non-numeric deliNum gives false without any request.
        if (!DeliveryActivity.isNumeric(activity.deliNum)) return false;
        // When both deliCode and deliNum are empty, the result is false.
        if (activity.deliCode.equals("") && activity.deliNum.equals("")) return false;

        try {
            URL nURL;

            // Debug builds send the product name with every percent sign removed as good_name, and
            // other builds send it empty. All values are concatenated into the query without URL
            // encoding.
            if (AppConstants.debugEnabled)
                nURL = new URL("http://delivery.example/shop/delivery_popup.html?good_name="
                        + activity.productName.replaceAll("%", "") + "&company=" + activity.deliCode + "&code="
                        + activity.deliNum);
            else
                nURL = new URL("http://delivery.example/shop/delivery_popup.html?good_name=" + ""
                        + "&company=" + activity.deliCode + "&code=" + activity.deliNum);

            InputStream html = nURL.openStream();
            // The page is decoded as UTF-8 and parsed into a Jericho Source before the stream is
            // closed.
            Source docs = new Source(new InputStreamReader(html, "utf-8"));
            html.close();

            // Throws IndexOutOfBoundsException when the page has fewer than seven divs, and the
            // catch below turns that into false.
            Element noticeDiv = docs.getAllElements("div").get(6);

            // The seventh div carries the "not yet tracked" notice
            if (noticeDiv.getContent().toString().contains("조회되지 않은 상태"))
            {

                return false;
            }

            // Only the first table is read. A page without any table also ends in the catch.
            Element tables = docs.getAllElements("table").get(0);

            java.util.List data = tables.getAllElements("tr");

            // Walks every row, every cell and every div inside a cell, but only column 4 is
            // examined. Other columns fall to the empty default.
            for (int a = 0; a < data.size(); a++) {

                Element row = tables.getAllElements("tr").get(a);
                java.util.List dataset = row.getAllElements("td");

                for (int b = 0; b < dataset.size(); b++) {
                    Element items = row.getAllElements("td").get(b);

                    java.util.List minor_items = items.getAllElements("div");
                    for (int c = 0; c < minor_items.size(); c++) {
                        Element info_items = items.getAllElements("div").get(c);
                        String added;
                        switch (b) {
                            case 4:

                                added = info_items + "";

                                // The dt and dd are taken at the same position c as the div. A
                                // cell with fewer dt or dd than divs throws, and the result is
                                // false.
                                Element info_title1 = items.getAllElements("dt").get(c);
                                Element info_content1 = items.getAllElements("dd").get(c);
                                String stinfo_title1 = info_title1 + "";
                                String stinfo_content1 = info_content1 + "";

                                // Strip the leading "<dt>"/"<dd>" and the closing tag
                                stinfo_title1 = stinfo_title1.substring(4, stinfo_title1
                                        .lastIndexOf("</dt>"));
                                stinfo_content1 = stinfo_content1.substring(4, stinfo_content1
                                        .lastIndexOf("</dd>"));

                                // For a cell holding <dt>A</dt> and <dd>B</dd> the text becomes "A
                                // B".
                                added = stinfo_title1 + " " + stinfo_content1;

                                // Only the first and last rows are checked for a completed state
                                if (a == 0) {
                                    // A contains match on either s_complete2 or s_complete returns
                                    // true at once. With a one-row table, only this first branch
                                    // runs.
                                    if (added.trim().contains(
                                            activity
                                                    .getString(R.string.s_complete2))
                                            || added.trim().contains(
                                            activity
                                                    .getString(R.string.s_complete)))
                                        return true;
                                } else if (a == data.size() - 1) {

                                    if (added.trim().contains(
                                            activity
                                                    .getString(R.string.s_complete2))
                                            || added.trim().contains(
                                            activity
                                                    .getString(R.string.s_complete)))
                                        return true;
                                }
                                break;
                            default:
                        }
                    }
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IOException | IndexOutOfBoundsException e) {
            // A page without the expected divs or table, such as an error page, shows no completion
            e.printStackTrace();
            return false;
        }

        // Reached when no checked row matched, including a table with no rows.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread and passes the result straight to onCheckComplete.
        onCheckComplete(result);
    }

    @Override
    protected void onPreExecute() {
    }

    protected void onCheckComplete(Boolean isComplete) {

    }
}

/*
 * Loads the courier tracking page for the order chosen by the index passed to execute, and turns
 * the page's first table into one list of strings per row for the activity's list. doInBackground
 * reads the order from groupData and returns -2 or -1 without a request when there is nothing to
 * track. Otherwise it parses the page into rows and, when the last row shows completion, marks the
 * order in rowBuffer and the database. onPreExecute shows a loading dialog. onFetchComplete
 * dismisses it, copies rows into childData, shows a toast for -1 or -2 and refreshes the adapter.
 * rows is the hand-off between the background and UI threads.
 */
package com.quavalio.powerapp.fourevamall;

import android.os.AsyncTask;
import android.widget.Toast;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LoadingDialog;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.Element;

class DeliveryTrackingTask extends AsyncTask<Integer, Integer, Integer> {

    /**
     * Set in onPreExecute and dismissed in onFetchComplete, so the dialog covers the whole fetch.
     */
    private LoadingDialog progressDialog;
    private DeliveryActivity context;
    private DeliveryActivity host;
    final DeliveryActivity activity;
    // The rows are gathered here in the background and handed to childData on the UI thread
    private final ArrayList<ArrayList<String>> rows = new ArrayList<ArrayList<String>>();

    public DeliveryTrackingTask(DeliveryActivity activity, DeliveryActivity deliveryactivity) {
        this.activity = activity;
        host = deliveryactivity;
        context = deliveryactivity;

    }

    @Override
    protected Integer doInBackground(Integer[] params) {

        String good_name = null;
        String company = null;
        String code = null;
        String buy_date = null;
        String delivery_complete = null;
        String delivery_state_code = null;
        String pre_code = null;
        // groupData.get(0) stores every order flat in ten-slot blocks. For index 2, the name,
        // company, code, buy date, completion flag, state code and pre_code come from slots 21,
        // 24, 25, 26, 27, 28 and 29.
        int index = params[0];

        good_name = activity.groupData.get(0).get(index * 10 + 1);
        company = activity.groupData.get(0).get(index * 10 + 4);
        code = activity.groupData.get(0).get(index * 10 + 5);
        buy_date = activity.groupData.get(0).get(index * 10 + 6);
        delivery_complete = activity.groupData.get(0).get(index * 10 + 7);
        delivery_state_code = activity.groupData.get(0).get(index * 10 + 8);
        pre_code = activity.groupData.get(0).get(index * 10 + 9);

        // A tracking number that isNumeric rejects is never fetched, and the result is only -2 or
        // -1.
        if (!DeliveryActivity.isNumeric(code)) {

            // The rows are emptied before each early return so the list shows no rows from an
            // earlier order.
            rows.clear();

            // Any order with delivery_complete "Y" matches the last clause. So this returns -2
            // whenever the flag is "Y", or when pre_code is "oo" with a state code other than
            // "0000", and -1 otherwise.
            if ((delivery_complete.equals("Y") && pre_code.equals("s1"))
                    || (!delivery_state_code.equals("0000") && pre_code.equals("oo"))
                    || delivery_complete.equals("Y")) {

                return -2;
            } else {

                return -1;
            }

        }

        // An empty company or code skips the fetch, except when the order is not complete and
        // either pre_code is "s1", or pre_code is "oo" with state code "0000". In those cases the
        // page is requested with the empty value.
        if ((company.equals("") || code.equals(""))
                && !((!delivery_complete.equals("Y") && pre_code.equals("s1"))
                || (delivery_state_code.equals("0000") && pre_code.equals("oo") && !delivery_complete
                .equals("Y")))) {

            rows.clear();

            if ((delivery_complete.equals("Y") && pre_code.equals("s1"))
                    || (!delivery_state_code.equals("0000") && pre_code.equals("oo"))
                    || delivery_complete.equals("Y")) {

                return -2;
            } else {

                return -1;
            }

        } else {
            try {
                URL nURL;

                // Debug builds send the product name without percent signs as good_name, and other
                // builds send an empty one. Values go into the query unencoded.
                if (AppConstants.debugEnabled)
                    nURL = new URL("http://delivery.example/shop/delivery_popup.html?good_name="
                            + good_name.replaceAll("%", "") + "&company=" + company + "&code="
                            + code);
                else
                    nURL = new URL("http://delivery.example/shop/delivery_popup.html?good_name=" + ""
                            + "&company=" + company + "&code=" + code);
                AppUtils.logMessage(LogLevel.DEBUG, "nURL :" + nURL);
                InputStream html = nURL.openStream();
                Source docs = new Source(new InputStreamReader(html, "utf-8"));
                html.close();

                // Fewer than seven divs throws IndexOutOfBoundsException, which is caught below
                // and gives -1.
                Element noticeDiv = docs.getAllElements("div").get(6);

                // The seventh div carries the "not yet tracked" notice
                if (noticeDiv.getContent().toString().contains("조회되지 않은 상태"))
                {
                    rows.clear();
                    return -1;
                }

                // Only the first table is parsed, and its tr rows become the child rows in order.
                Element tables = docs.getAllElements("table").get(0);

                java.util.List data = tables.getAllElements("tr");
                activity.filteredItems = new ArrayList<String>();
                activity.filteredItems.add("test");
                rows.add(activity.filteredItems);
                activity.filteredItems.clear();

                // rows is emptied here so that only rows from this page reach childData.
                rows.clear();

                for (int a = 0; a < data.size(); a++) {
                    // A fresh list per row, because each list is stored in rows when its row ends.
                    activity.filteredItems = new ArrayList<String>();

                    Element row = tables.getAllElements("tr").get(a);
                    java.util.List dataset = row.getAllElements("td");

                    for (int b = 0; b < dataset.size(); b++) {
                        Element items = row.getAllElements("td").get(b);

                        java.util.List minor_items = items.getAllElements("div");
                        for (int c = 0; c < minor_items.size(); c++) {
                            Element info_items = items.getAllElements("div").get(c);
                            String added;
                            switch (b) {
                                case 1:
                                    // Column 1 pairs the c-th dt and dd of the cell with div
                                    // position c. A missing pair throws, and the whole fetch
                                    // returns -1.
                                    Element info_title = items.getAllElements("dt").get(c);
                                    Element info_content = items.getAllElements("dd").get(c);
                                    String st_info_title = info_title + "";
                                    String st_info_content = info_content + "";

                                    // Strip the leading "<dt>"/"<dd>" and the closing tag
                                    st_info_title = st_info_title.substring(4, st_info_title
                                            .lastIndexOf("</dt>"));
                                    st_info_content = st_info_content.substring(4, st_info_content
                                            .lastIndexOf("</dd>"));

                                    added = st_info_title + " " + st_info_content;

                                    activity.filteredItems.add(added);

                                    break;

                                case 2:

                                    added = info_items + "";

                                    // Keeps the text from character 28 up to 8 characters before
                                    // the last closing div. For a 70-character string whose last
                                    // "</div>" starts at 64, that is characters 28 to 55.
                                    added = added.substring(28, added.lastIndexOf("</div>") - 8);
                                    activity.filteredItems.add(added);

                                    break;

                                case 3:

                                    added = info_items + "";

                                    // Same slicing as column 2, but starting at character 27.
                                    added = added.substring(27, added.lastIndexOf("</div>") - 8);
                                    activity.filteredItems.add(added);

                                    break;

                                case 4:

                                    added = info_items + "";

                                    // Column 4 builds its text the same way as column 1, and that
                                    // text also feeds the completion check below.
                                    Element info_title1 = items.getAllElements("dt").get(c);
                                    Element info_content1 = items.getAllElements("dd").get(c);
                                    String stinfo_title1 = info_title1 + "";
                                    String stinfo_content1 = info_content1 + "";

                                    stinfo_title1 = stinfo_title1.substring(4,
                                            stinfo_title1.lastIndexOf("</dt>"));
                                    stinfo_content1 = stinfo_content1.substring(4,
                                            stinfo_content1.lastIndexOf("</dd>"));

                                    added = stinfo_title1 + " " + stinfo_content1;

                                    activity.filteredItems.add(added);

                                    // The order is marked complete only when the last row's column
                                    // 4 text equals s_complete2 exactly. Its slot index*10+3 in
                                    // rowBuffer is updated (slot 23 for index 2), and the database
                                    // row keyed by the _id in slot index*10 is updated too.
                                    if (a == data.size() - 1
                                            && added.trim().equals(
                                            activity
                                                    .getString(R.string.s_complete2))) {
                                        activity.rowBuffer
                                                .set(index * 10 + 3, activity.getString(R.string.s_complete2));
                                        activity.dbHelper.updateState(activity.rowBuffer.get(index * 10),
                                                activity.getString(R.string.s_complete2));
                                    }

                                    break;
                                default:
                            }
                        }
                    }

                    // Added even when empty, for example for a row with no td cells.
                    rows.add(activity.filteredItems);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                rows.clear();
                return -1;
            } catch (IOException | IndexOutOfBoundsException e) {
                // A page without the expected divs or table, such as an error page, is not tracked
                e.printStackTrace();
                // Clearing rows keeps a partly built list off screen. A missing closing tag makes
                // substring throw StringIndexOutOfBoundsException, a subclass of
                // IndexOutOfBoundsException, so it also lands here.
                rows.clear();
                return -1;
            }
        }
        // A successful fetch returns the non-negative index, and onFetchComplete then shows no
        // toast.
        return index;
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Runs on the UI thread, so childData and the adapter are touched only there.
        onFetchComplete(result);

    }

    @Override
    protected void onPreExecute() {
        // Any dialog still held is dismissed before a new one is shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // context, the second constructor argument, owns the dialog, which is created with two
        // empty strings.
        progressDialog = LoadingDialog.createAndShow(context, "", "", true, false, null);

    }

    /**
     * 로딩바를 취소하고 필요한 작업을 수행한다.<br>
     */
    protected void onFetchComplete(Integer index) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // childData is replaced wholesale by rows. After an early return rows is empty, so the
        // list is cleared.
        activity.childData.clear();
        activity.childData.addAll(rows);
        // -1 and -2 each show their own short toast, and any other value shows none.
        if (index == -1) {
            Toast.makeText(activity, "아직 배송업체에 인계되지 않았거나, 조회되지 않은 상태입니다.", Toast.LENGTH_SHORT).show();
        } else if (index == -2) {
            Toast.makeText(activity, "직접배달/수령 배송한 상품 입니다.", Toast.LENGTH_SHORT).show();
        }
        // The adapter is told of the change only after childData has been refilled.
        activity.adapter.notifyDataSetChanged();
    }
}

/*
 * Robolectric tests of the delivery screen, reached from the main screen's buttons after the shop
 * page answers its session check. Most tests run against the stub servers through AppDriver and
 * read the request log that LoginTest exposes. The tests after the divider skip the network
 * instead: deliveryScreenGiven injects API data into a DeliveryFetchTask and runs each
 * DeliveryCompleteCheckTask on the test thread. The helpers read what the user sees: adapter rows,
 * filter counts, tracking children and toasts. The local database rows are read as well, so that
 * stored states can be checked apart from the paged list.
 */
package com.quavalio.powerapp.fourevamall;

import static com.quavalio.powerapp.fourevamall.AppDriver.lastRequest;
import static com.quavalio.powerapp.fourevamall.AppDriver.tap;
import static com.quavalio.powerapp.fourevamall.AppDriver.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.webkit.JsResult;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quavalio.powerapp.fourevamall.util.PrefStore;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the delivery list, its filters, tracking an order, and closing, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /**
     * Runs after every test, pass or fail, so whatever AppDriver.restoreStatics puts back is not
     * carried from one test into the next.
     */
    @After
    public void resetAppState() {
        AppDriver.restoreStatics();
    }

    /** Stores what a web login of the member leaves behind, then starts the app behind the expiry check. */
    private static MainActivity mainLoggedInAs(String id) throws Exception {
        // The member is stored before the activity starts, so the main screen comes up already
        // holding a login.
        AppDriver.loggedIn(id);
        return AppDriver.behindExpiryCheck();
    }

    /** The shop page's checkSession() answers with alert(answer). */
    private static void pageAnswersSession(MainActivity main, String answer) throws Exception {
        // This is a precondition: the caller must just have set off a session check. The test
        // fails here rather than answering a question the screen never asked.
        assertEquals("javascript:checkSession();", shadowOf(main.webView).getLastEvaluatedJavascript());
        // The receiver does nothing, because only the chrome client's handling of the message
        // matters, not how the alert is confirmed.
        JsResult result = new JsResult(r -> { });
        // Robolectric runs no page script, so the page's answer is passed in by hand as the
        // alert's message text.
        shadowOf(main.webView).getWebChromeClient().onJsAlert(main.webView, main.webView.getUrl(), answer, result);
        // Lets the work that the alert handler posted run before the caller checks its result.
        AppDriver.settle();
    }

    /** Bottom delivery button, the page says the session holds, and the delivery screen opens. */
    private static DeliveryActivity openFromBottomButton(String id) throws Exception {
        MainActivity main = mainLoggedInAs(id);
        // The view with the id R.drawable.search is the bottom button that starts the session
        // check answered below.
        main.findViewById(R.drawable.search).performClick();
        AppDriver.settle();
        pageAnswersSession(main, "Y");
        // The cast fails the test if the activity that follows the "Y" answer is not the delivery
        // screen.
        return (DeliveryActivity) AppDriver.follow(main);
    }

    /** Each listed order as the row shows it: "title state". */
    private static List<String> rows(DeliveryActivity d) {
        List<String> out = new ArrayList<String>();
        // Counts only the groups the adapter holds now. With paging this can be fewer than the
        // orders stored, so dbStates is used when every order matters.
        for (int g = 0; g < d.adapter.getGroupCount(); g++) {
            // Each call passes a null convertView, so every row is freshly bound from the adapter
            // and no recycled view is reused.
            View row = d.adapter.getGroupView(g, false, null, d.listView);
            out.add(text(row, R.id.tv_group) + " " + text(row, R.id.cd_state));
        }
        return out;
    }

    /** The tracking rows under the expanded order: "date place state". */
    private static List<String> trackingRows(DeliveryActivity d, int group) {
        List<String> out = new ArrayList<String>();
        for (int c = 0; c < d.adapter.getChildrenCount(group); c++) {
            View row = d.adapter.getChildView(group, c, false, null, d.listView);
            // Only the state cell is trimmed before the three texts are joined, so the expected
            // strings carry no padding around the state.
            out.add(text(row, R.id.c_date) + " " + text(row, R.id.c_site) + " " + text(row, R.id.c_state).trim());
        }
        return out;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The counts over the filter buttons: all, ordered, shipping, delivered. */
    private static List<String> counts(DeliveryActivity d) {
        // The counters sit in the activity layout outside the list, so they are looked up from the
        // decor view.
        View screen = d.getWindow().getDecorView();
        return Arrays.asList(text(screen, R.id.text_whole), text(screen, R.id.text_order), text(screen, R.id.text_deliver),
                text(screen, R.id.text_complete));
    }

    /** A tap on an order row, as ExpandableListView hands it on. */
    private static void tapOrder(DeliveryActivity d, int group) throws Exception {
        // Turns a group index into the list's flat position, which counts the child rows shown
        // above it. With group 0 expanded to four children, group 1 sits at flat position 5.
        int flat = d.listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        // The clicked view is passed as null and the id as the group index, since the list's item
        // click handling only needs the position.
        d.listView.performItemClick(null, flat, group);
        AppDriver.settle();
    }
    /**
     * Lists every stored order as "name state", in the order queryAll returns them, whatever
     * filter or page the screen shows.
     */
    private static List<String> dbStates(DeliveryActivity d) {
        List<String> out = new ArrayList<String>();
        Cursor c = d.dbHelper.queryAll();
        while (c.moveToNext()) {
            out.add(c.getString(c.getColumnIndex("name")) + " " + c.getString(c.getColumnIndex("state")));
        }
        // Closes the cursor here, because every call opens a new one.
        c.close();
        return out;
    }

    /**
     * Builds a date that is a number of days before today in the tracking rows' "yyyy.MM.dd" form,
     * so expectations follow the day the test runs: day(1) is yesterday.
     */
    private static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(c.getTime());
    }

    // ---- the jobs, from the main screen ----------------------------------------------------

    @Test
    public void bottomDeliveryButtonListsTheMembersOrdersWithTheirStatesAndCounts() throws Exception {
        DeliveryActivity d = openFromBottomButton("hong");

        // The tab after the user_id value shows that the whole logged field matched, not just a
        // prefix of a longer value. The end date must be today in yyyyMMdd form.
        String ask = lastRequest("type=find_delivery");
        String today = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new java.util.Date());
        assertTrue(ask, ask.contains("user_id=aG9uZw==\t") && ask.contains("end_date=" + today));
        // 겨울 장갑 (2024) lies outside the window; the tracking site decides 무선 이어폰 is delivered.
        assertEquals(Arrays.asList("무선 이어폰 배송완료", "가죽 지갑 배송중", "스테인리스 텀블러 배송중", "면 티셔츠 주문접수",
                "꽃다발 배송완료"), rows(d));
        // The counters follow the order all, ordered, shipping, delivered. Here 5 equals 1 + 2 +
        // 2, so every listed order falls under exactly one state.
        assertEquals(Arrays.asList("5", "1", "2", "2"), counts(d));

        // The five rows already fill the list, so scrolling to the end must not add or repeat any
        // row.
        scrollToEnd(d.listView);
        assertEquals(5, d.adapter.getGroupCount());
    }

    @Test
    public void drawerDeliveryButtonThenFilterButtonsShowEachState() throws Exception {
        MainActivity main = mainLoggedInAs("hong");
        // The view with the id R.drawable.more opens the drawer, and btn_delivery inside it starts
        // the same session check as the bottom button.
        main.findViewById(R.drawable.more).performClick();
        AppDriver.settle();
        main.findViewById(R.id.btn_delivery).performClick();
        AppDriver.settle();
        pageAnswersSession(main, "Y");
        DeliveryActivity d = (DeliveryActivity) AppDriver.follow(main);

        // Each filter button reloads the list with only its state. btn_whole brings back all five
        // orders.
        tap(d, R.id.btn_order);
        assertEquals(Arrays.asList("면 티셔츠 주문접수"), rows(d));
        tap(d, R.id.btn_deliver);
        assertEquals(Arrays.asList("가죽 지갑 배송중", "스테인리스 텀블러 배송중"), rows(d));
        tap(d, R.id.btn_complete);
        assertEquals(Arrays.asList("무선 이어폰 배송완료", "꽃다발 배송완료"), rows(d));
        tap(d, R.id.btn_whole);
        assertEquals(5, rows(d).size());
    }

    @Test
    public void expandingAnOrderShowsItsTrackingOrSaysWhyNot() throws Exception {
        DeliveryActivity d = openFromBottomButton("hong");

        // Tapping an order fetches its tracking page and expands it, with one child per event,
        // oldest first.
        tapOrder(d, 0);
        assertEquals(Arrays.asList(day(9) + " 18:20 서울 강남 집화처리", day(8) + " 02:10 대전 HUB 간선하차",
                day(8) + " 08:40 부산 해운대 배송출발", day(8) + " 15:05 부산 해운대 배달완료"), trackingRows(d, 0));
        // After the fetch, the row shows the last event's state, 배달완료, in place of the stored
        // 배송완료.
        assertEquals("무선 이어폰 배달완료", rows(d).get(0));
        // The logged request is the tracking URL followed by tab-separated fields. company and
        // code come from the order's courier fields, and good_name is sent empty.
        assertEquals("http://delivery.example/shop/delivery_popup.html\tgood_name=\tcompany=CJ\tcode=612345678901",
                lastRequest("delivery_popup").replace("request=GET ", ""));

        // Group 0 is still expanded with four children at this point, so tapOrder works out flat
        // position 5 for group 1.
        tapOrder(d, 1);
        assertEquals(Arrays.asList(day(2) + " 17:30 경기 성남 집화처리", day(1) + " 04:15 대구 HUB 간선상차"), trackingRows(d, 1));
        // Opening a second order collapses the first, so at most one order is expanded at a time.
        assertFalse(d.listView.isGroupExpanded(0));

        tapOrder(d, 2); // EPOST: the site has nothing yet
        assertEquals("아직 배송업체에 인계되지 않았거나, 조회되지 않은 상태입니다.", ShadowToast.getTextOfLatestToast());
        // A lookup that finds nothing adds no children, so the group stays empty.
        assertEquals(0, d.adapter.getChildrenCount(2));
        // The next toast has the same text, so the reset makes sure the following assertion sees a
        // toast from group 3 and not the one left over from group 2.
        ShadowToast.reset();
        tapOrder(d, 3); // no courier code yet
        assertEquals("아직 배송업체에 인계되지 않았거나, 조회되지 않은 상태입니다.", ShadowToast.getTextOfLatestToast());
        tapOrder(d, 4); // delivered by the shop itself
        assertEquals("직접배달/수령 배송한 상품 입니다.", ShadowToast.getTextOfLatestToast());

        // The delivered state read off the tracking page stays when the list is loaded again.
        tap(d, R.id.btn_whole);
        // Reloading reads the stored data again. Seeing 배달완료 here shows the tapped state was
        // written back, not only drawn on the row.
        assertEquals("무선 이어폰 배달완료", rows(d).get(0));
    }

    @Test
    public void trackingPagesLoadWhileTheScreenStaysFree() throws Exception {
        // Later request counts only look past this mark, so they see nothing logged by earlier
        // tests.
        int mark = LoginTest.requestLog().size();
        AppDriver.loggedIn("hong");
        AppDriver.grantManifestPermissions();
        // The latch holds back the stubbed network until countDown, so the test can look at the
        // screen while a fetch is still waiting.
        CountDownLatch network = AppDriver.slowNetwork();
        DeliveryActivity d = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // An idle main looper right after setup shows that creating the activity did not wait on
        // the held network.
        assertTrue(looper.isIdle());
        network.countDown();
        // The fetch has run once its result waits in the UI thread's queue, which is not run here.
        for (int i = 0; i < 400 && looper.isIdle(); i++) {
            Thread.sleep(25);
        }
        // The three orders with a tracking number were checked before the list reached the UI thread.
        assertEquals(3, LoginTest.requestsSince(mark, "delivery_popup").size());
        AppDriver.settle();

        network = AppDriver.slowNetwork();
        // Clicks group 0 at flat position 0 directly, while the network is held again.
        d.listView.performItemClick(null, 0, 0);
        // The click returns with no children yet, so the tracking fetch does not block the UI
        // thread.
        assertEquals(0, d.adapter.getChildrenCount(0)); // the tap returned while the page is still on its way
        network.countDown();
        AppDriver.settle();
        // Once the network is released and the result is applied, the four tracking events appear.
        assertEquals(4, d.adapter.getChildrenCount(0));
    }

    @Test
    public void closeButtonLeavesTheDeliveryScreen() throws Exception {
        DeliveryActivity d = openFromBottomButton("kim");
        // This member's stub data holds a single order, which is still in transit.
        assertEquals(Arrays.asList("운동화 배송중"), rows(d));

        tap(d, R.id.btn_close);

        assertTrue(d.isFinishing());
    }

    // ---- the rules they rest on ------------------------------------------------------------

    private static JSONObject order(String name, String code, String num, String status, String self, String complete,
            String manager) throws Exception {
        // Every order shares one fixed order_num. Its first fourteen digits become the stored date
        // column, split into year, month, day, hour, minute and second.
        JSONObject o = new JSONObject().put("product_name", name).put("deli_code", code).put("deli_num", num)
                .put("order_num", "20261201101500000201").put("order_status", status);
        // A null self leaves out deli_self, deli_complete and order_manager altogether, so one
        // order covers the case where the API sends none of them.
        return self == null ? o : o.put("deli_self", self).put("deli_complete", complete).put("order_manager", manager);
    }

    /** Eleven orders, one per state rule, as the shop API would list them. */
    private static JSONArray elevenOrders() throws Exception {
        // The expected states in the test below come from these inputs. 발송준비 gives 주문접수. A shipped
        // order with deli_self Y is complete for manager s1 but not for s2. With manager oo it is
        // complete when deli_complete is not 0000. Missing fields leave it in transit.
        return new JSONArray()
                .put(order("셔츠", "", "", "발송준비", "N", "0000", "s1"))
                .put(order("이어폰", "CJ", "612345678901", "발송완료", "N", "0000", "s1"))   // last event 배달완료
                .put(order("장갑", "CJ", "612345000001", "발송완료", "N", "0000", "s1"))     // one event, 배달완료
                .put(order("지갑", "HANJIN", "420012345678", "발송완료", "N", "0000", "s1")) // in transit
                .put(order("텀블러", "EPOST", "6865012345678", "발송완료", "N", "0000", "s1")) // nothing tracked yet
                .put(order("꽃다발", "", "", "발송완료", "Y", "0000", "s1"))
                .put(order("화분", "", "", "발송완료", "Y", "0000", "s2"))
                .put(order("책", "", "", "발송완료", "N", "1234", "oo"))
                .put(order("펜", "", "", "발송완료", "N", "0000", "oo"))
                .put(order("컵", "", "", "발송완료", null, null, null))
                .put(order("운동화", "CJ", "612345678902", "발송완료", "N", "0000", "s1"));
    }

    /** The delivery screen of a member with no orders, then DeliveryFetchTask handed the given API data. */
    private static DeliveryActivity deliveryScreenGiven(JSONArray data) throws Exception {
        // The member is set to one with no orders, so setup's own fetch leaves an empty list
        // before the injected data is applied.
        AppDriver.grantManifestPermissions();
        new PrefStore(RuntimeEnvironment.getApplication()).putString("PREF_USER_ID", "lee");
        DeliveryActivity d = Robolectric.buildActivity(DeliveryActivity.class).setup().get();
        AppDriver.settle();
        DeliveryFetchTask task = new DeliveryFetchTask(d, d);
        // Reflection puts the API answer straight into the task, so the screen is filled without
        // the shop request.
        Field field = DeliveryFetchTask.class.getDeclaredField("dataArray");
        field.setAccessible(true);
        field.set(task, data);
        ArrayList<Boolean> checks = new ArrayList<Boolean>(); // what fetchDeliveries finds on the tracking site
        // Goes through the orders one at a time. Before each check, the activity's productName,
        // deliCode and deliNum are set to that order, and doInBackground runs on the test thread.
        for (int i = 0; i < data.length(); i++) {
            d.productName = data.getJSONObject(i).getString("product_name");
            d.deliCode = data.getJSONObject(i).getString("deli_code");
            d.deliNum = data.getJSONObject(i).getString("deli_num");
            checks.add(new DeliveryCompleteCheckTask(d, d).doInBackground(new Integer[] { i }));
        }
        // The flags line up with dataArray by index: flag i belongs to order i.
        task.applyDeliveries(checks);
        AppDriver.settle();
        return d;
    }

    @Test
    public void orderStatusCourierFieldsAndTrackingSiteDecideTheStoredState() throws Exception {
        DeliveryActivity d = deliveryScreenGiven(elevenOrders());

        assertEquals(Arrays.asList("셔츠 주문접수", "이어폰 배송완료", "장갑 배송완료", "지갑 배송중", "텀블러 배송중", "꽃다발 배송완료",
                "화분 배송중", "책 배송완료", "펜 배송중", "컵 배송중", "운동화 배송중"), dbStates(d));
        // The total 11 equals 1 ordered, 6 in transit and 4 delivered.
        assertEquals(Arrays.asList("11", "1", "6", "4"), counts(d));
        Cursor c = d.dbHelper.queryAll();
        // Position 9 is the order built without the three optional fields. The rows come back in
        // the order they were inserted, as dbStates above shows.
        c.moveToPosition(9);
        // The absent fields are stored as aaa, bbb and ccc, and the date is the one derived from
        // order_num.
        assertEquals("2026. 12. 01 10:15:00 aaa bbb ccc", c.getString(c.getColumnIndex("date")) + " "
                + c.getString(c.getColumnIndex("deli_self")) + " " + c.getString(c.getColumnIndex("deli_complete")) + " "
                + c.getString(c.getColumnIndex("order_manager")));
        c.close();
    }

    @Test
    public void filtersListFiveAtATimeAndScrollingAddsTheRest() throws Exception {
        DeliveryActivity d = deliveryScreenGiven(elevenOrders());

        // The list shows five rows at first. Each scroll to the end adds up to five more, so
        // eleven orders take 5, 10 and then 11 rows.
        assertEquals(Arrays.asList("셔츠 주문접수", "이어폰 배송완료", "장갑 배송완료", "지갑 배송중", "텀블러 배송중"), rows(d));
        scrollToEnd(d.listView);
        assertEquals(10, rows(d).size());
        scrollToEnd(d.listView);
        assertEquals("운동화 배송중", rows(d).get(10));
        assertEquals(11, rows(d).size());

        // A filter starts again from the first page. The six orders in transit show five, and one
        // more after a scroll.
        tap(d, R.id.btn_deliver);
        assertEquals(Arrays.asList("지갑 배송중", "텀블러 배송중", "화분 배송중", "펜 배송중", "컵 배송중"), rows(d));
        scrollToEnd(d.listView);
        assertEquals(Arrays.asList("지갑 배송중", "텀블러 배송중", "화분 배송중", "펜 배송중", "컵 배송중", "운동화 배송중"), rows(d));

        tap(d, R.id.btn_order);
        scrollToEnd(d.listView);
        assertEquals(Arrays.asList("셔츠 주문접수"), rows(d));
        tap(d, R.id.btn_complete);
        // The four delivered orders fit on one page, so no scroll is needed.
        assertEquals(Arrays.asList("이어폰 배송완료", "장갑 배송완료", "꽃다발 배송완료", "책 배송완료"), rows(d));
    }

    @Test
    public void anOrderWhoseCourierTheTrackingSiteDoesNotServeIsNotTracked() throws Exception {
        // The tracking stub answers an error page for this courier, so the state comes only from
        // the order fields.
        DeliveryActivity d = deliveryScreenGiven(new JSONArray().put(order("우산", "LOGEN", "30012345678", "발송완료", "N", "0000", "s1")));
        assertEquals(Arrays.asList("우산 배송중"), rows(d));

        tapOrder(d, 0); // the site answers an error page
        assertEquals("아직 배송업체에 인계되지 않았거나, 조회되지 않은 상태입니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackingPageRowsAndTheDeliveredMarkFollowTheTappedOrder() throws Exception {
        DeliveryActivity d = deliveryScreenGiven(elevenOrders());
        // Two scrolls load all eleven orders, so group 10 exists before it is tapped.
        scrollToEnd(d.listView);
        scrollToEnd(d.listView);

        tapOrder(d, 10); // on the third page
        assertEquals(Arrays.asList(day(3) + " 19:00 인천 부평 집화처리", day(2) + " 09:30 광주 북구 배송출발"), trackingRows(d, 10));
        assertEquals("운동화 배송중", rows(d).get(10));

        // Group 10 lies below group 2, so its expanded children do not shift the flat position of
        // group 2.
        tapOrder(d, 2); // a single event that is the delivery
        assertEquals(Arrays.asList("2024.01.06 10:00 서울 마포 배달완료"), trackingRows(d, 2));
        assertEquals("장갑 배달완료", rows(d).get(2));
        // Only the tapped order's stored state changes. The order in group 10 stays 배송중, because
        // its last event is not 배달완료.
        assertEquals(Arrays.asList("셔츠 주문접수", "이어폰 배송완료", "장갑 배달완료", "지갑 배송중", "텀블러 배송중", "꽃다발 배송완료",
                "화분 배송중", "책 배송완료", "펜 배송중", "컵 배송중", "운동화 배송중"), dbStates(d));
    }
}

/*
 * Gathers static helpers used across the app. They cover device and phone identity, build and
 * network checks, date arithmetic on yyyyMMdd strings, time-limited values read from PrefStore and
 * the first row of the push history. They also send launcher badge broadcasts, set up the image
 * loader, rotate, download and barcode-render bitmaps, share text, show toasts and run JavaScript
 * in a WebView. The helpers keep no state of their own, since persistent data lives in PrefStore
 * and PushHistoryDao. Several feed each other: getSavedReferrer uses isWithinWeek, which compares
 * against formatCurrentDate, and incrementBadgeCount ends in sendBadgeCount, which needs
 * getLauncherActivityName.
 */
package com.quavalio.powerapp.fourevamall.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.quavalio.powerapp.fourevamall.R;
import com.quavalio.powerapp.fourevamall.database.PushHistoryDao;
import com.quavalio.powerapp.fourevamall.database.PushMessage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The annotation only tells lint to accept API 19 calls; the runtime version check in
 * evaluateScript is what keeps older devices away from evaluateJavascript.
 */
@TargetApi(19)
public class AppUtils {

    public static void logMessageWithTag(LogLevel level, String tag, String message) {
        // Logging is disabled.
    }

    /**
     * Passes a null tag on; because the target method has an empty body, every call, including the
     * ERROR-level traces throughout these classes, prints nothing.
     */
    public static void logMessage(LogLevel level, String message) {
        logMessageWithTag(level, null, message);
    }

    public static boolean isReleaseBuild(Context context) {

        boolean result = true;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        logMessage(LogLevel.ERROR, "+++++++" + telephonyManager.getSimState());

        // A device without a usable SIM is reported as not a release build.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            result = false;
        }
        else {
            String tags = Build.TAGS;
            final int indexOfDebug = Build.FINGERPRINT.indexOf("userdebug");
            // With a usable SIM the result is true only when Build.TAGS is exactly release-keys
            // and "userdebug" does not appear in Build.FINGERPRINT beyond its first character.
            result = (tags.equals("release-keys") && (indexOfDebug <= 0));
        }

        return result;
    }

    public static String getPhoneNumber(Context context) {

        String phoneNumber = "";
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String strPhoneNumber = telephonyManager.getLine1Number();

        // When no number is available, a fixed fallback number is returned instead, so the result
        // is never null or empty.
        if (strPhoneNumber == null || strPhoneNumber.length() == 0) {
            phoneNumber = "01011111111";
        }
        else {
            // A leading +82 country prefix is replaced by a domestic leading zero: "+821012345678"
            // becomes "01012345678".
            if (strPhoneNumber.substring(0, 3).equals("+82")) {
                phoneNumber = "0" + strPhoneNumber.substring(3, strPhoneNumber.length());
            }
            else {
                phoneNumber = strPhoneNumber;
            }
        }
        return phoneNumber;
    }

    public static String getUuidDeviceId(Context context) {

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = null;
        try {
            // nameUUIDFromBytes builds a name-based UUID from the UTF-8 bytes, so the same ID
            // always gives the same UUID. Only when ANDROID_ID equals the single value compared
            // here does it fall back to getDeviceId. If that is null too, it uses a random UUID,
            // which differs on every call.
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                final String deviceId = AppUtils.getDeviceId(context);
                uuid = deviceId!=null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by the Java runtime, so this wrap only satisfies the
            // checked exception.
            throw new RuntimeException(e);
        }
        return uuid.toString();
    }


    public static String getAdDeviceId(Context context) {

        // A stored ad device ID is read through PackageSettings under another package name; when
        // that is null, the UUID from getUuidDeviceId is used instead.
        String adDeviceId = PackageSettings.getString(context, "com.quavalio.podbbang", "ad_device_id");
        if (adDeviceId == null) {

            adDeviceId = getUuidDeviceId(context);
        }
        return adDeviceId;
    }

    public static String getDeviceId(Context context) {

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
        // The telephony device ID is tried first; only when it is null is the ANDROID_ID returned.
        String imei = telephonyManager.getDeviceId();
        if (imei == null) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei;
    }

    public static boolean isNetworkAvailable(Context context) {

        boolean result = false;

        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Wi-Fi is checked before mobile, and either one being connected gives true.
            if (wifiNetInfo.isConnected()) {
                result = true;
            } else if (mobNetInfo.isConnected()) {
                result = true;
            } else {
                result = false;
            }
        }
        catch (NullPointerException e) {
            // No network info available: treated as not connected.
        }
        return result;
    }

    public static boolean isWithinWeek(String targetDate) {

        boolean result = false;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        try {

            Date beginDate = sdf.parse(targetDate);

            Calendar c = Calendar.getInstance();
            c.setTime(beginDate);
            // The window runs from the parsed day through six days later, inclusive. For a start
            // day D the result is true up to D+6 and false from D+7. A start day in the future
            // also gives true.
            c.add(Calendar.DATE, 6);
            Date endDate = c.getTime();

            // Today's date is formatted to yyyyMMdd and parsed back, so both dates are midnight
            // values and the time of day plays no part in the comparison.
            Date nowDate = sdf.parse(AppUtils.formatCurrentDate("yyyyMMdd"));
            if ( nowDate.compareTo(endDate) <= 0) {
                result = true;
            }
        }
        catch(ParseException e) {
            // Unparseable input, including an empty string, ends here and the method returns
            // false.
            e.printStackTrace();
        }
        return result;
    }

    public static PushMessage getLatestPushMessage(Context context) {
        PushMessage msg = null;

        PushHistoryDao dao = new PushHistoryDao(context);
        dao.open();

        // Only the first row of the cursor from queryPage("0") is mapped before the loop breaks,
        // and an empty cursor leaves msg null. The cursor is closed before the DAO.
        Cursor c = dao.queryPage( String.valueOf( 0 ) );
        while (c.moveToNext()) {
            msg = new PushMessage(
                    c.getInt(c.getColumnIndex("_id")),
                    c.getString(c.getColumnIndex("msg")),
                    c.getString(c.getColumnIndex("title")),
                    c.getString(c.getColumnIndex("imgurl")),
                    c.getString(c.getColumnIndex("regdate")),
                    c.getString(c.getColumnIndex("key")),
                    c.getString(c.getColumnIndex("loadurl")),
                    c.getString(c.getColumnIndex("check_yn")));
            break;
        }
        c.close();
        dao.close();
        return msg;
    }

    public static String getLauncherActivityName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists every launcher entry on the device and returns the first whose package matches
        // this app, compared ignoring case. It returns null when none matches, and sendBadgeCount
        // puts that null into its broadcast as it is.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : resolveInfos) {
            if (resolveInfo.activityInfo.applicationInfo.packageName
                    .equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }
        return null;
    }

    public static void initImageLoader(Context context) {

        // Must run once before the shared ImageLoader displays anything. Loader threads run at
        // priority 3 (NORM_PRIORITY 5 minus 2), and only one size of each image is kept in memory.
        // Disk files are named by an MD5 of the URI, and LIFO order serves the most recent request
        // first.
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // 50 * 1024 * 1024 is 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        config.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);

        // Initialize the image loader with this configuration.
        ImageLoader.getInstance().init(config.build());
    }

    public static DisplayImageOptions defaultImageOptions() {
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and keeps no alpha, and
        // IN_SAMPLE_INT downsamples by whole-number factors. The no_intro drawable is shown both
        // for an empty URI and for a failed load.
        return new DisplayImageOptions.Builder()
            .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageForEmptyUri(R.drawable.no_intro)
            .showImageOnFail(R.drawable.no_intro)
            .build();
    }

    /**
     * Returns null when degrees is 0 or path is null, and nothing is decoded in that case; also
     * null when the file does not decode (missing, unreadable or not an image).
     */
    public static Bitmap rotateBitmap(String path, int degrees) {
        Bitmap bitmap = null;
        if (degrees != 0 && path != null) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 5 decodes a reduced image, which cuts memory before the rotated
                // copy is made.
                options.inSampleSize = 5;
                bitmap = BitmapFactory.decodeFile(path, options);
                if (bitmap == null) {
                    return null;
                }

                Matrix matrix = new Matrix();
                // The rotation is about the image centre, and the filtered copy is sized to hold
                // the turned image: 90 degrees on 800x600 gives 600x800.
                matrix.setRotate(degrees, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the very same object when nothing changes, and
                // recycling it would destroy the result. The source is therefore freed only when a
                // new bitmap was made.
                if (bitmap != rotated) {
                    bitmap.recycle();
                    bitmap = rotated;
                }
            }
            catch (OutOfMemoryError e) {
                // If memory runs out during rotation, bitmap still holds the decoded, unrotated
                // image, and that is returned. If it runs out during decoding, null is returned.
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap encodeAsBitmap(String contents, com.google.zxing.BarcodeFormat format, int width, int height) throws com.google.zxing.WriterException {
        Bitmap bitmap = null;
        // Null contents return null without calling the writer.
        if (contents != null) {
            String encoding = guessAppropriateEncoding(contents);
            Map hints;
            // A character-set hint is passed only when some character lies above U+00FF, and then
            // it is UTF-8; otherwise the writer uses its own default encoding.
            if (encoding != null) {
                hints = new EnumMap<>(EncodeHintType.class);
                hints.put(EncodeHintType.CHARACTER_SET, encoding);
            } else {
                hints = null;
            }

            MultiFormatWriter writer = new MultiFormatWriter();
            com.google.zxing.common.BitMatrix result;
            try {
                result = writer.encode(contents, format, width, height, hints);
            } catch (IllegalArgumentException e) {
                return bitmap;
            }

            // The matrix can differ in size from the requested width and height, so the bitmap
            // takes the matrix dimensions.
            int matrixWidth = result.getWidth();
            int matrixHeight = result.getHeight();
            int[] pixels = new int[matrixWidth * matrixHeight];
            for (int y = 0; y < matrixHeight; y++) {
                // Pixels are stored row by row, so module (x, y) sits at index y * width + x. It
                // is set to opaque black when on and opaque white when off.
                int offset = y * matrixWidth;
                for (int x = 0; x < matrixWidth; x++) {
                    pixels[offset + x] = result.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }

            bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        }
        return bitmap;
    }

    // Returns "UTF-8" when any character is outside the Latin-1 range, otherwise null.
    private static String guessAppropriateEncoding(CharSequence contents) {
        for (int i = 0; i < contents.length(); i++) {
            if (contents.charAt(i) > 0xFF) {
                return "UTF-8";
            }
        }
        return null;
    }

    public static Bitmap loadBitmapFromUrl(String src) {
        Bitmap bitmap;
        try {
            // This does blocking network I/O, so running it on Android's main thread raises
            // NetworkOnMainThreadException. An IOException yields null, and decodeStream can also
            // return null for data that is not an image.
            HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        }
        catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    public static long daysBetween(String beginDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        Date bDate = null;
        Date eDate = null;
        long difDays = 0;
        try {

            bDate = sdf.parse(beginDate);
            eDate = sdf.parse(endDate);

            // The millisecond difference is cut to whole days by integer division. A begin date
            // seven days before the end gives 604800 seconds and 7 days. The result is negative
            // when the end comes first, and 0 when either string fails to parse.
            long difSec= (eDate.getTime()-bDate.getTime())/1000;
            difDays = difSec/(60*60*24);
        }
        catch(ParseException e){
            e.printStackTrace();
        }

        return difDays;
    }

    public static void incrementBadgeCount(Context context) {

        PrefStore settings = new PrefStore(context);
        // The count defaults to 0 when nothing is stored, so the first call stores and broadcasts
        // 1.
        int badgeCount = settings.getInt("PREF_BADGE_COUNT", 0);

        badgeCount = badgeCount + 1;

        settings.putInt("PREF_BADGE_COUNT", badgeCount);

        AppUtils.sendBadgeCount(context, badgeCount);
    }

    public static String getSavedReferrer(Context context) {

        PrefStore settings = new PrefStore(context);
        String referrer = settings.getString("PREF_REF_VALUE", "");
        logMessage(LogLevel.ERROR, "saved referrer : " + referrer);

        String savedTime = settings.getString("PREF_REF_INPUT_TIME", "");
        logMessage(LogLevel.ERROR, "savedTime : " + savedTime);

        // Three checks can each blank the result: an empty stored value, a missing saved time, or
        // a saved time that isWithinWeek rejects. The saved time must therefore be in yyyyMMdd
        // form, and an empty time also fails the last check because it cannot be parsed.
        if (referrer == null || referrer.length() == 0) {
            referrer = "";
        }

        if (savedTime == null || savedTime.length() == 0) {
            referrer = "";
        }

        if (!isWithinWeek(savedTime)) {
            referrer = "";
        }

        logMessage(LogLevel.ERROR, "referrer : " + referrer);

        return referrer;
    }

    public static String getOneTimeRkey(Context context) throws ParseException {

        PrefStore settings = new PrefStore(context);
        String rkey = settings.getString( "PREF_ONETIME_RKEY_VALUE", "");
        logMessage(LogLevel.ERROR, "saved rkey : " + rkey);

        String savedTime = settings.getString("PREF__ONETIME__RKEY_INPUT_TIME", "");
        logMessage(LogLevel.ERROR, "savedTime : " + savedTime);

        if (rkey == null || rkey.length() == 0) {
            rkey = "";
        }
        else {
            if (savedTime == null || savedTime.length() == 0) {
                rkey = "";
            }
            else {
                // This saved time uses yyyy-MM-dd HH:mm:ss, unlike the yyyyMMdd referrer time.
                // Text in any other form makes parse throw, and that ParseException reaches the
                // caller.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);

                Date curDate = new Date();

                Date savedDate = sdf.parse(savedTime);

                Calendar cal = Calendar.getInstance();
                cal.setTime(savedDate);
                // The key lasts one day: saved at 10:00, it is still returned at exactly 10:00 the
                // next day and cleared once the current time passes that moment.
                cal.add(Calendar.DAY_OF_MONTH ,1);

                if (curDate.after(cal.getTime())) {
                    // Both preferences are emptied, so later calls return an empty key straight
                    // away without parsing.
                    settings.putString( "PREF_ONETIME_RKEY_VALUE", "");
                    settings.putString( "PREF__ONETIME__RKEY_INPUT_TIME", "");
                    rkey = "";
                }
                else {
                    logMessage(LogLevel.ERROR, "rkey : " + rkey);
                }
            }

        }

        return rkey;
    }
    public static String formatCurrentDate(String mask) {

        // 540 * 60 * 1000 is a nine-hour offset in milliseconds; the mask alone chooses the text
        // layout, for example the yyyyMMdd used by isWithinWeek.
        TimeZone currentTimeZone = new SimpleTimeZone(540 * 60 * 1000, "KST");
        Calendar calendar = Calendar.getInstance(currentTimeZone);
        Date currentDate = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat(mask, Locale.getDefault());
        return format.format(currentDate);
    }
    public static ArrayList getRecentDateParts(int months) {
        Calendar c = Calendar.getInstance();
        // The calendar moves back months - 1 months, so 1 keeps the current month and 3 goes two
        // months back. The list holds year, month and day as strings, with month and day values
        // below 10 padded with a leading zero.
        c.add(Calendar.MONTH, -months+1);

        ArrayList<String> dateParts = new ArrayList<String>();
        dateParts.add(Integer.toString(c.get(Calendar.YEAR)));

        int m = c.get(Calendar.MONTH);
        if (m < 10) {
            dateParts.add("0" + Integer.toString(c.get(Calendar.MONTH)));
        }
        else {
            dateParts.add(Integer.toString(c.get(Calendar.MONTH)));
        }

        int d = c.get(Calendar.DATE);

        if (d < 10) {
            dateParts.add("0" + Integer.toString(c.get(Calendar.DATE)));
        }
        else {
            dateParts.add(Integer.toString(c.get(Calendar.DATE)));
        }

        return dateParts;
    }

    public static List sortedKeysByValue(Map map) {

        List keys = new ArrayList();
        // Keys are copied into a new list, so sorting leaves the map as it was. The order is
        // ascending by each key's value, and keys with equal values keep their map iteration order
        // because Collections.sort is stable.
        keys.addAll(map.keySet());
        Collections.sort(keys, new MapValueComparator(map));

        return keys;
    }
    public static void sendBadgeCount(Context context, int number) {
        // The broadcast carries the count plus this package's name and the launcher activity class
        // from getLauncherActivityName; sendBroadcast returns without waiting for any receiver.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", number);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", getLauncherActivityName(context));
        context.sendBroadcast(intent);
    }

    public static void showCenteredToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        // The message view is found by the platform's standard id; when it is absent the toast
        // still shows, only without centred text.
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        if (v != null) v.setGravity(Gravity.CENTER);
        toast.show();

    }

    public static void shareText(Context context, String text, String dialogTitle){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, context.getResources().getText(R.string.send_to));
        // The chooser shows dialogTitle as its heading, while EXTRA_TITLE on the inner intent
        // carries the send_to string resource.
        context.startActivity(Intent.createChooser(intent, dialogTitle));
    }
    public static void evaluateScript(WebView webview, String script, ValueCallback callback) {

        // From API 19 the script runs through evaluateJavascript and its result reaches callback.
        // On older versions it goes to loadUrl, which never invokes callback and runs code only
        // when given a javascript: URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.evaluateJavascript(script, callback);
        }
        else {
            webview.loadUrl(script);
        }
    }
}

/*
 * Dispatches menu and navigation requests for the main activity on the main thread. A menu request
 * reads the pending MenuType from the shared AppState. It then either starts the action or shows a
 * login toast when the visible flag is unset; most cases also close the right drawer first. A
 * handled menu is reset to NONE, while a refused one stays pending. Page loads are delayed two
 * seconds through runnables that reach the activity back through this handler.
 */
package com.quavalio.powerapp.fourevamall;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppState;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;
import com.quavalio.powerapp.fourevamall.util.MenuType;
import com.quavalio.powerapp.fourevamall.util.PrefStore;
import com.quavalio.powerapp.fourevamall.util.UserNameFetchTask;

/**
 * what 1 runs the pending menu, what 2 goes back and what 3 loads the main URL. For 1 and 3, arg1
 * == 1 sets the visible flag first. For 1, arg2 == 1 marks the invite's run after its name fetch.
 */
@SuppressLint("HandlerLeak")
public class SessionEventHandler extends Handler {

	/**
	 * Package-private so the posted runnables can reach the web view through it.
	 */
	final MainActivity mainActivity;

	public SessionEventHandler(MainActivity activity) {
		this.mainActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if (msg.what == 1) {

			if (msg.arg1 == 1) {

				AppState.getInstance().setVisible(true);
			}

			AppUtils.logMessage(LogLevel.ERROR, "SessionEventHandler ++ ");

			AppState state = AppState.getInstance();
			MenuType menu = state.getMenu();

			// A null menu is mapped to NONE, because a switch on a null enum throws
			// NullPointerException.
			if (menu == null) {
				menu = MenuType.NONE;
			}

			switch (menu) {

			case QNA: // 간편문의하기

				if (mainActivity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mainActivity.drawerLayout.closeDrawer(Gravity.RIGHT);
				}

				if (AppState.getInstance().isVisible()) {

					// The menu is reset right away while the load waits two seconds, so another
					// what 1 message in that window falls through to NONE.
					new Handler().postDelayed(new MyWriteRunnable(this),
							2 * 1000L);

					state.setMenu(MenuType.NONE);

				} else {

					// The menu stays QNA here, so a later what 1 message with arg1 == 1 sets the
					// visible flag and runs it again.
					Toast.makeText(mainActivity,
							"간편문의는 로그인 후 작성 가능합니다.", Toast.LENGTH_LONG)
							.show();
				}
				break;

			case DELIVERY: // 배송조회

				if (mainActivity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mainActivity.drawerLayout.closeDrawer(Gravity.RIGHT);
				}

				if (AppState.getInstance().isVisible()) {

					Intent myIntent2 = new Intent(mainActivity,
							DeliveryActivity.class);

					mainActivity.startActivity(myIntent2);

					state.setMenu(MenuType.NONE);

				} else {

					Toast.makeText(mainActivity,
							"배송조회는 회원만 로그인 후 조회 가능합니다.",
							Toast.LENGTH_LONG).show();
				}

				break;

			case INVITE: // 친구초대

				if (mainActivity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mainActivity.drawerLayout.closeDrawer(Gravity.RIGHT);
				}

				if (AppState.getInstance().isVisible()) {

					PrefStore mySharedPref = new PrefStore(mainActivity);

					String appId = mySharedPref.getString(
							"PREF_USER_ID", "");
					String appName = mySharedPref.getString(
							"PREF_USER_NAME", "");

					// A missing name is fetched in the background, and the share waits for it:
					// InviteNameCallback runs this menu again once the task ends. If the fetch
					// fails, the name stays empty and the id-only line is used.
					if ((appName == null || appName.length() == 0) && msg.arg2 == 0) {

						UserNameFetchTask task = new UserNameFetchTask(
								mainActivity, appId);

						task.setCallback(new InviteNameCallback(this));
						task.execute();
						// Leaving the menu as INVITE lets the callback's rerun land in this case
						// again, with arg2 == 1 so it doesn't fetch twice.
						break;
					}

				    // Boolean.parseBoolean is true only for "true" in any case, so a null or any
				    // other cached value leaves contents empty.
				    mainActivity.pendingText = (String) AppConstants.cache.get(AppConstants.isInvitationKey);

					// With appName "A" and appId "b1", the inviter line is "초대한 친구 A님 아이디:b1\n";
					// an empty name gives "초대한 친구 아이디:b1\n".
					String contents = Boolean.parseBoolean(mainActivity.pendingText) ? (
							(appName == null || appName.length() == 0) ?
											String.format("초대한 친구 아이디:%s\n", appId) :
											String.format("초대한 친구 %s님 아이디:%s\n", appName, appId)) : "";

					String shopName = (String) AppConstants.cache.get(AppConstants.shopNameKey);

					String shareText = shopName + " 쇼핑몰앱 설치하고 다양한 혜택 받아보세요.\n"
							+ contents
							+ AppConstants.homeUrl + "m/app.html";

					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_TITLE, mainActivity
							.getResources().getText(R.string.send_to));
					mainActivity.startActivity(sendIntent);
					state.setMenu(MenuType.NONE);

				} else {

					Toast.makeText(mainActivity,
							"친구초대는 로그인 후 초대 가능합니다.", Toast.LENGTH_LONG)
							.show();
				}
				break;

			case REVIEW: // 간편후기

				if (mainActivity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mainActivity.drawerLayout.closeDrawer(Gravity.RIGHT);
				}

				if (AppState.getInstance().isVisible()) {

					new Handler().postDelayed(new SimpleReviewRunnable(this),
							2 * 1000L);

					state.setMenu(MenuType.NONE);

				} else {

					Toast.makeText(
							mainActivity,
							mainActivity.getResources()
									.getString(R.string.review_toast),
							Toast.LENGTH_LONG).show();
				}

				break;

			case PUSH: // 푸시

				if (mainActivity.drawerLayout.isDrawerOpen(Gravity.RIGHT))
					mainActivity.drawerLayout.closeDrawer(Gravity.RIGHT);

				// PUSH needs no login: it always opens the history screen and resets the menu.
				Intent myIntent = new Intent(mainActivity, PushHistoryActivity.class);
				mainActivity.startActivityForResult(myIntent, MainActivity.PUSH_HISTORY_RESULTCODE);

				state.setMenu(MenuType.NONE);

				if (AppState.getInstance().isVisible()) {
				}

				break;

			case MORE: // 우측 메뉴

				// MORE refreshes the login UI before toggling the drawer, so the drawer shows the
				// current login state.
				mainActivity.updateLoginUi();

				if (mainActivity.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					mainActivity.drawerLayout.closeDrawer(Gravity.RIGHT);
				} else {
					mainActivity.drawerLayout.openDrawer(Gravity.RIGHT);
				}

				state.setMenu(MenuType.NONE);
				break;

			case NONE:
			default:
				break;

			}

			AppUtils.logMessage(LogLevel.ERROR, "SessionEventHandler -- ");

		} else if (msg.what == 2) {

			// Only schedules BackUrlRunnable; arg1 and arg2 are ignored here.
			new Handler().postDelayed(new BackUrlRunnable(this),
					2 * 1000L);

		} else if (msg.what == 3) {

			// The flag is set before the delay, so the main page loads with the visible flag
			// already true.
			if (msg.arg1 == 1) {

				AppState.getInstance().setVisible(true);
			}

			new Handler().postDelayed(new MainUrlRunnable(this), 2 * 1000L);
		}
	}

}

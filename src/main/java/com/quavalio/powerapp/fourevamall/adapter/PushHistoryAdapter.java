/*
 * Binds push messages to rows that show linked sender text, the message, the date, an optional
 * image and action buttons. Each bind reuses or inflates a row, sets visibility from the item's
 * fields and the edit mode, and attaches fresh listeners that capture the position. Images take
 * two passes: the first fetch only records the bitmap's width and height on the item, and the
 * redraw that follows shows the image in the small or large view according to that width. Clicks
 * go back to the host through PushHistoryListener, or to the shared web view after the trigger
 * view is clicked.
 */
package com.quavalio.powerapp.fourevamall.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavalio.powerapp.fourevamall.R;
import com.quavalio.powerapp.fourevamall.database.LocalPushDao;
import com.quavalio.powerapp.fourevamall.database.LocalPushInfo;
import com.quavalio.powerapp.fourevamall.database.PushMessage2;
import com.quavalio.powerapp.fourevamall.util.AppConstants;
import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.FontLoader;
import com.quavalio.powerapp.fourevamall.util.FontType;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * 푸시 수신이력 리스트 어댑터
 */
public class PushHistoryAdapter extends BaseAdapter {
	PushHistoryListener listener;
	Context context;
	/**
	 * When true, rows show the check mark, and the receive, share and direct-link listeners ignore
	 * clicks.
	 */
	boolean editMode;
	/**
	 * Both link handlers click this view before loading the web view, so it must be set through
	 * setTriggerView before a link is tapped.
	 */
	TextView triggerView;

	private LayoutInflater inflater = null;
	/**
	 * Holder of the row bound most recently; ImageLoadCallback copies it when created, so each
	 * callback keeps the row it was made for.
	 */
	PushHistoryViewHolder holder;
	ArrayList<PushMessage2> items;

	public PushHistoryAdapter(Context context, ArrayList items, PushHistoryListener listener) {
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Finds http and https URLs with the pattern, which allows Hangul inside the URL but not as
	 * its last character. It then swaps each resulting URLSpan for an ExternalLinkSpan over the
	 * same range, so taps open in the app's web view.
	 */
	private Spannable linkify(String text) {
		Spannable spannable = new SpannableStringBuilder(text);

		Linkify.addLinks(spannable, Pattern.compile("(https?)://[-a-zA-Zㄱ-ㅎ가-힣0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]"), "");
		for (final URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
			final int beginSpan = spannable.getSpanStart(span);
			final int endSpan = spannable.getSpanEnd(span);

			// A span without a position ends the loop, and any spans not yet visited keep their
			// default behaviour.
			if (beginSpan < 0 || endSpan < 0)
				break;

			final String linkUrl = span.getURL();
			spannable.removeSpan(span);
			ExternalLinkSpan externalSpan = new ExternalLinkSpan(this, linkUrl, linkUrl);
			spannable.setSpan(externalSpan, beginSpan, endSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}

	@SuppressLint("InflateParams")
	private View buildRow(final int position, View view, ViewGroup parent) {

		// 뷰가 null인경우에만 inflate를 해준다.
		if (view == null) {
			holder = new PushHistoryViewHolder(this);
			view = inflater.inflate(R.layout.activity_pushhistory_row, null);
			view.setTag(holder);

			holder.contactView = (TextView) view.findViewById(R.id.tv_contact);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.dateView = (TextView) view.findViewById(R.id.tv_date);
			holder.pushImage = (ImageView) view.findViewById(R.id.pushimg);
			holder.smallPushImage = (ImageView) view.findViewById(R.id.small_pushimg);
			holder.receiveButton = (Button) view.findViewById(R.id.btn_receive);
			holder.directButton = (Button) view.findViewById(R.id.btn_direct);
			holder.checkView = (TextView) view.findViewById(R.id.pushHistoryActivity_rowTvCheck);
			holder.loadingLayout = (LinearLayout) view.findViewById(R.id.activityPushHistory_llLoadingImg);
			holder.loadingBar = (ProgressBar) view.findViewById(R.id.activityPushHistory_pbLoadingImg);
			// The title font is applied to the check and share icons only at inflation, since
			// recycled views keep it.
			Typeface fontFace = FontLoader.loadTypeface(context, FontType.TITLE_FONT);
			holder.checkView.setTypeface(fontFace);
			holder.locationButton = (Button) view.findViewById(R.id.btn_location);
			holder.shareView = (TextView) view.findViewById(R.id.pushHistoryActivity_rowTvShare);
			holder.shareView.setTypeface(fontFace);
		} else {
			holder = (PushHistoryViewHolder) view.getTag();
		}

		try {
			// A push key that parses to zero or less hides share and receive. A positive key shows
			// both, unless ctp is "Y", which hides receive. A checkYn of "Y" then hides share. A
			// non-numeric key throws and skips the rest of this block.
			if (Integer.parseInt(items.get(position).getPushKey())<=0) {
				holder.shareView.setVisibility(View.GONE);
				holder.receiveButton.setVisibility(View.GONE);
			} else {
				holder.shareView.setVisibility(View.VISIBLE);
				holder.receiveButton.setVisibility(View.VISIBLE);
				if(items.get(position).getCtp().equals("Y"))	holder.receiveButton.setVisibility(View.GONE);
			}
			if (items.get(position).getCheckYn()!=null && !items.get(position).getCheckYn().isEmpty() &&items.get(position).getCheckYn().equals("Y")) holder.shareView.setVisibility(View.GONE);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Receive stays hidden for location pushes and for unread items, whatever the checks above
		// chose.
		if (items.get(position).getPushKey().equals("location")) holder.receiveButton.setVisibility(View.GONE);
		if (!items.get(position).isRead())		holder.receiveButton.setVisibility(View.GONE);

		if (editMode) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}
		// The check icon follows the item's clicked flag even while it is hidden, so it is correct
		// once edit mode shows it.
		if (items.get(position).isClicked()) {
			holder.checkView.setText(R.string.fontAwesome_selectedCheckSquare);
		} else {
			holder.checkView.setText(R.string.fontAwesome_emptySquare);
		}
		boolean hasDirectLink;
		// A non-empty load URL shows the direct-link button; its listener captures the same flag.
		if (items.get(position).getLoadUrl() != null && !items.get(position).getLoadUrl().isEmpty()) {
			hasDirectLink = true;
		} else {
			hasDirectLink = false;
		}
		if (hasDirectLink) {
			holder.directButton.setVisibility(View.VISIBLE);
		} else {
			holder.directButton.setVisibility(View.GONE);
		}

		holder.titleView.setText(items.get(position).getMsg());
		final Spannable spannable = linkify(items.get(position).getTitle());
		holder.contactView.setText(spannable);
		holder.contactView.setMovementMethod(LinkMovementMethod.getInstance());
		holder.dateView.setText(items.get(position).getRegDate().replaceAll("/", "."));

		// Every image view starts hidden, so a recycled row does not keep showing the previous
		// item's image.
		holder.pushImage.setVisibility(View.GONE);
		holder.smallPushImage.setVisibility(View.GONE);
		holder.loadingLayout.setVisibility(View.GONE);

		if (items.get(position).getImgUrl() != null && !items.get(position).getImgUrl().isEmpty()) {
			// INVISIBLE keeps the layout space while the image is pending.
			holder.pushImage.setVisibility(View.INVISIBLE);
			holder.smallPushImage.setVisibility(View.INVISIBLE);

			// 아직 크기 정보가 없으면 이미지를 먼저 받아 크기를 기록한다
			if (items.get(position).getStatus() == 0) {
				// The callback captures this position and the current holder. On completion it
				// posts SetImageSizeRunnable, which stores the width and height and redraws, so
				// the next bind takes the sized branch below.
				final com.nostra13.universalimageloader.core.listener.ImageLoadingListener listener = new ImageLoadCallback(this, position);

				ImageLoader.getInstance().loadImage(items.get(position).getImgUrl(), listener);
			} else {
				// Status holds the bitmap width stored by SetImageSizeRunnable. Widths under 640
				// use the small view: 480 goes small and 720 goes large.
				if (items.get(position).getStatus() < 640) {
					holder.smallPushImage.setVisibility(View.VISIBLE);
					holder.pushImage.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(items.get(position).getImgUrl(), holder.smallPushImage, AppUtils.defaultImageOptions());
				} else {
					holder.smallPushImage.setVisibility(View.GONE);
					holder.pushImage.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(items.get(position).getImgUrl(), holder.pushImage, AppUtils.defaultImageOptions());
				}
			}
		}

		// Location pushes look up their stored coordinates by id on every bind, opening and
		// closing the DAO around the query. With no record found, the map button is hidden.
		if (items.get(position).getKey().equals("location")) {
			holder.locationButton.setVisibility(View.VISIBLE);
			final LocalPushDao pushDao = new LocalPushDao(context);
			pushDao.open();
			final LocalPushInfo result = pushDao.findByPushId(items.get(position).getId());
			pushDao.close();
			if (result == null) holder.locationButton.setVisibility(View.GONE);
			holder.titleView.setText(items.get(position).getMsg());

			holder.locationButton.setOnClickListener(new MapClickListener(this, result));
		} else {
			holder.locationButton.setVisibility(View.GONE);
		}

		// New listeners are attached on every bind, so a recycled row acts on its current
		// position.
		holder.directButton.setOnClickListener(new DirectLinkClickListener(this, position, hasDirectLink));
		holder.receiveButton.setOnClickListener(new ReceiveClickListener(this, position));
		holder.checkView.setOnClickListener(new CheckClickListener(this, position));
		holder.shareView.setOnClickListener(new ShareClickListener(this, position));

		// 공유기능 안쓰면 아예 안보이도록 처리함
		if (AppConstants.cache.get(AppConstants.useShareKaKey).equals("false")&&
			AppConstants.cache.get(AppConstants.useShareFbKey).equals("false")&&
			AppConstants.cache.get(AppConstants.useShareTwKey).equals("false")&&
			AppConstants.cache.get(AppConstants.useShareKsKey).equals("false"))
			holder.shareView.setVisibility(View.GONE);
		return view;
	}

	public void setTriggerView(TextView triggerView) {
		this.triggerView = triggerView;
	}

	/**
	 * Only stores the flag; rows change when they are next bound.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return buildRow(position, convertView, parent);
	}

}

/*
 * Shows live-event categories as vertical rows. Each row has a title and a horizontal,
 * page-snapping child list backed by a fresh LsEventChildAdapter. Each row holder owns a Handler
 * that, 7 seconds after it is started, moves the child list one item forward, or back to the start
 * once the last item is reached. Because a finished scroll restarts that timer from the visible
 * item, this repeats as a slideshow. Left and right arrows step by one item and are shown or
 * hidden when the scroll state changes. Rebinding a recycled holder first drops its pending timer
 * steps and old scroll listener, so no state carries over from the previous category.
 */
package com.weltaren.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.activity.media.MediaListActivity;
import com.weltaren.helper.DatabaseHelper;
import com.weltaren.model.Downloads;
import com.weltaren.model.modellist.LsEventCategoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LsEventAdapter extends RecyclerView.Adapter<LsEventAdapter.ItemRowHolder> {


	private String _mInstallationID;
	private String _mCounUrl;
	private String _mDateFormat;
	private static final String TAG = "N21Mobile";
	private static final String LOGTAG = "LsEventAdapter";


	RelativeLayout container;
	private ArrayList<Downloads> _downList;
	private ArrayList<String> _downIdList;

	DatabaseHelper databaseHelper;


	/**
	 * Replaced on every bind, so this refers only to the child adapter of the most recently bound
	 * row.
	 */
	LsEventChildAdapter childAdapter;

	private ArrayList<LsEventCategoryItem> _arrMediaCategoryItem;
	private Context _mContext;


	public LsEventAdapter(Context context, ArrayList<LsEventCategoryItem> arrMediaCategoryItem, String installationID,
						  String counUrl, String dateFormat, RelativeLayout container) {
		_mContext = context;
		_arrMediaCategoryItem = arrMediaCategoryItem;
		_mInstallationID = installationID;
		_mCounUrl = counUrl;
		_mDateFormat = dateFormat;
		this.container = container;


		// If the helper's constructor throws NullPointerException, the field stays null.
		try {
			databaseHelper = new DatabaseHelper(_mContext);
		} catch (NullPointerException e) {
			Log_E("MediaLibAdapter db " + "NullPointerException " + e);
		}

	}

	/**
	 * Starts MediaListActivity with an empty Bundle; the position argument is not read.
	 */
	private void callMediaList(int postition) {

		Bundle bundle = new Bundle();

		Intent intent = new Intent(_mContext, MediaListActivity.class);
		intent.putExtras(bundle);
		_mContext.startActivity(intent);
	}

	/**
	 * Posts one Runnable that runs once and does not repost itself. Auto-advance continues only
	 * because each scroll that settles to idle calls startTimer again. Trace with 3 items: 0→1,
	 * then 1→2, then at 2 (the last index) the direction flips and the position resets to 0. With
	 * 0 items the size guard skips everything. With 1 item no scroll listener is attached, so the
	 * timer fires once and stops.
	 */
	private void startTimer(int nextposition, int sizeOfItem, RecyclerView itemRowRecyclerView, Handler handler) {


		handler.postDelayed(new Runnable() {
			int position = nextposition;
			boolean forwardDirection = true;

			@Override
			public void run() {
				if (position < sizeOfItem) {
					if (position == sizeOfItem - 1) {
						forwardDirection = false;
					} else if (position == 0) {
						forwardDirection = true;
					}
					if (forwardDirection) {
						position = position + 1;
					} else {
						position = 0;
					}
					// Returning to the first item jumps there directly instead of animating back
					// across every item. The smooth scroll that follows then has no distance left
					// to cover.
					if (position == 0) {
						itemRowRecyclerView.scrollToPosition(position);
					}
					itemRowRecyclerView.smoothScrollToPosition(position);
				}
			}
		}, 7000);
	}


	private void updateRecycleViews(final ItemRowHolder itemRowHolder, int position) {

		final Handler handler = itemRowHolder.handler;
		// A null token removes every pending callback on this Handler. Each holder owns its own
		// Handler, so other rows' timers keep running.
		handler.removeCallbacksAndMessages(null);
		if (itemRowHolder.scrollListener != null) {
			itemRowHolder.recyclerView.removeOnScrollListener(itemRowHolder.scrollListener);
			itemRowHolder.scrollListener = null;
		}
		// The size of this list drives the timer bound, the single-item branch and the right-arrow
		// check.
		final List arrMediaChildList = (_arrMediaCategoryItem.get(position).getLsEventList());

		itemRowHolder.categoryTitle.setText(_arrMediaCategoryItem.get(position).getLsEventCatTitle());

		// create an Object for Adapter
		childAdapter = new LsEventChildAdapter(_mContext, _mInstallationID, _mCounUrl,
				_arrMediaCategoryItem.get(position).getLsEventCatTitle(), arrMediaChildList,
				_mDateFormat, container);


		// attachToRecyclerView installs an OnFlingListener and throws if one is already set.
		// Checking for null stops a recycled holder from getting a second snap helper.
		if (itemRowHolder.recyclerView.getOnFlingListener() == null) {
			PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
			pagerSnapHelper.attachToRecyclerView(itemRowHolder.recyclerView);
		}
		// This is a Fixed size item layout
		itemRowHolder.recyclerView.setHasFixedSize(true);
		// set Layout
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(_mContext, LinearLayoutManager.HORIZONTAL, false);
		// A new layout manager is created on every bind; the arrow listeners below capture this
		// exact instance.
		itemRowHolder.recyclerView.setLayoutManager(linearLayoutManager);
		itemRowHolder.recyclerView.setAdapter(childAdapter);
		itemRowHolder.recyclerView.setNestedScrollingEnabled(false);

		// Each bind reuses the holder's Handler; steps queued by an earlier bind of a recycled
		// holder were cancelled above.
		startTimer(0, arrMediaChildList.size(), itemRowHolder.recyclerView, handler);

		// With a single item both arrows stay hidden and no scroll listener is added. An empty
		// list takes the else branch.
		if (arrMediaChildList.size() == 1) {
			itemRowHolder.leftArrow.setVisibility(View.INVISIBLE);
			itemRowHolder.rightArrow.setVisibility(View.INVISIBLE);

		} else {

			// The child list starts at its first item, so the left arrow begins hidden until a
			// scroll shows it.
			itemRowHolder.leftArrow.setVisibility(View.INVISIBLE);
			itemRowHolder.leftArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {


					// Steps back one item from the first visible position; at position 0 it stays
					// at 0.
					if (linearLayoutManager.findFirstVisibleItemPosition() > 0) {
						itemRowHolder.recyclerView.smoothScrollToPosition(linearLayoutManager.findFirstVisibleItemPosition() - 1);
					} else {
						itemRowHolder.recyclerView.smoothScrollToPosition(0);

					}

				}
			});

			itemRowHolder.rightArrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Steps one past the last visible item, for example from last visible 2 to
					// position 3.
					itemRowHolder.recyclerView.smoothScrollToPosition(linearLayoutManager.findLastVisibleItemPosition() + 1);

				}
			});


			// The listener from an earlier bind was removed above, so a recycled holder keeps
			// only one.
			itemRowHolder.scrollListener = new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);

					// Restarts the timer from wherever the user stopped. Swiping to item 2 of 5
					// means the next automatic step goes to 3.
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						Log_D(" SCROLL_STATE_IDLE position " + ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition());
						int nextPos = ((LinearLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager())).findFirstVisibleItemPosition();

						// remove callback to avoid unwanted scroll
						handler.removeCallbacksAndMessages(null);
						startTimer(nextPos, arrMediaChildList.size(), itemRowHolder.recyclerView, handler);
					}


					// Arrow visibility is recomputed on every scroll-state change, not only when
					// scrolling goes idle.
					if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
						// hide the left arrow
						itemRowHolder.leftArrow.setVisibility(View.INVISIBLE);
					} else {
						itemRowHolder.leftArrow.setVisibility(View.VISIBLE);
					}

					// The right arrow hides only when the final index is completely visible.
					if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == arrMediaChildList.size() - 1) {
						// hide the right arrow
						itemRowHolder.rightArrow.setVisibility(View.INVISIBLE);
					} else {
						itemRowHolder.rightArrow.setVisibility(View.VISIBLE);
					}


				}

				@Override
				public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
				}

			};
			itemRowHolder.recyclerView.addOnScrollListener(itemRowHolder.scrollListener);

		}


	}

	@Override
	public int getItemCount() {
		// A null category list is shown as empty.
		return (_arrMediaCategoryItem != null ? _arrMediaCategoryItem.size() : 0);
	}

	@Override
	public void onBindViewHolder(final ItemRowHolder itemRowHolder, final int postition) {

		Log_E("onBindViewHolder position " + postition);

		itemRowHolder.rootLayout.setVisibility(View.VISIBLE);


		updateRecycleViews(itemRowHolder, postition);


	}

	@Override
	public ItemRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating with a null parent means layout_ attributes on the row's root are not resolved
		// against the outer RecyclerView.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_live_streams, null);
		return new ItemRowHolder(v);
	}

	public class ItemRowHolder extends RecyclerView.ViewHolder {

		protected TextView categoryTitle;
		protected RecyclerView recyclerView;
		protected ImageView leftArrow, rightArrow;
		protected RelativeLayout rootLayout;
		protected RecyclerView.OnScrollListener scrollListener;
		/**
		 * The no-argument Handler binds to the Looper of the thread that creates the holder, and
		 * the timer's scroll calls run there.
		 */
		protected final Handler handler = new Handler();

		public ItemRowHolder(View view) {
			super(view);


			this.rootLayout = (RelativeLayout) view.findViewById(R.id.row_live_streams_relay);
			this.categoryTitle = (TextView) view.findViewById(R.id.row_live_streams_textView_cat_title);
			this.recyclerView = (RecyclerView) view.findViewById(R.id.row_live_streams_recycler_view);
			this.leftArrow = (ImageView) view.findViewById(R.id.iv_arrow_left_blue);
			this.rightArrow = (ImageView) view.findViewById(R.id.iv_arrow_right_blue);


		}

	}

	public void Log_D(String msg) {

		new StringBuilder().append(LOGTAG).append(msg);
	}

	public void Log_E(String msg) {

		new StringBuilder().append(LOGTAG).append(msg);
	}

	/**
	 * Forwards only to the last-built child adapter; child adapters of other rows are not reached.
	 */
	public void clearAll() {
		if (childAdapter != null) {
			childAdapter.clearAll();
		}
	}

}

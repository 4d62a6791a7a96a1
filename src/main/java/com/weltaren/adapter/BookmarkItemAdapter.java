/*
 * Shows bookmarks as rows with a title and a page number displayed one higher than the stored
 * zero-based value. Tapping a row hands the stored page to the item listener. Tapping the remove
 * icon opens a confirmation dialog. On confirm, the remove listener gets the page string first,
 * then the entry is removed from the list and every row is rebound. The adapter keeps a reference
 * to the caller's list rather than a copy, so removals also change the list the caller holds.
 */
package com.weltaren.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.R;
import com.weltaren.model.BookmarkItem;

import java.util.List;

public class BookmarkItemAdapter extends RecyclerView.Adapter<BookmarkItemAdapter.ViewHolder> {

	Context context;
	private static final String TAG = "N21Mobile";
	private static final String LOGTAG = "ItemAdapter ";

	private final ItemListener mItemListener;
	private final BookmarkRemoveListener mBookmarkRemoveListener;
	private final List<BookmarkItem> mItems;

	public interface ItemListener {
		public void onItemClick(int page);
	}

	public interface  BookmarkRemoveListener{
		void onBookmarkRemove(String pageNo);
	}

	public BookmarkItemAdapter(Context context, List<BookmarkItem> items, ItemListener itemListener, BookmarkRemoveListener bookmarkRemoveListener) {
		mItems = items;
		mItemListener = itemListener;
		mBookmarkRemoveListener = bookmarkRemoveListener;
		this.context = context;
	}

	/**
	 * setCancelable(false) blocks back-press and outside taps, so the dialog closes only through
	 * Delete or Cancel. The position is the one captured when the row was last bound.
	 */
	private void deleteBookmarkDialog(int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.delete));
		builder.setMessage(context.getResources().getString(R.string.delete_bookmark_confirm_text))
				.setCancelable(false)
				.setPositiveButton(context.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The page number is read before remove(position), because after removal
						// that index points at the next bookmark. notifyDataSetChanged then
						// rebinds every row, so each row's captured position matches the shortened
						// list again.
						mBookmarkRemoveListener.onBookmarkRemove(mItems.get(position).getPageNumber());
						mItems.remove(position);
						notifyDataSetChanged();
					}
				})
				.setNegativeButton(context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public int getItemCount() {
		return mItems.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout mainLayout;
		TextView titleView;
		TextView pageNumberView;
		ImageView removeView;

		ViewHolder(View itemView) {
			super(itemView);
			mainLayout = (RelativeLayout) itemView.findViewById(R.id.row_rl_item_main);
			titleView = (TextView) itemView.findViewById(R.id.row_tv_bookmark_title);
			pageNumberView = (TextView) itemView.findViewById(R.id.row_tv_bookmark_page_number);
			removeView = (ImageView) itemView.findViewById(R.id.row_iv_remove_bookmark);
		}

		/**
		 * pageNumber is zero-based, so a stored "4" is shown as "5".
		 */
		void bind(String title, int pageNumber) {
			titleView.setText(title);
			pageNumberView.setText(String.valueOf(pageNumber + 1));
		}
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {

		final String bookmarkTitle = mItems.get(position).getBookmarkTitle();
		// Page numbers are stored as strings. A value that is not an integer throws
		// NumberFormatException here, during binding.
		final int pageNumber = Integer.parseInt(mItems.get(position).getPageNumber());

		holder.bind(bookmarkTitle, pageNumber);

		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the zero-based value, not the one shown on screen.
				mItemListener.onItemClick(pageNumber);
			}
		});

		holder.removeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reusing the bind-time position is valid only because every removal triggers a
				// full rebind.
				deleteBookmarkDialog(position);
			}
		});
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
		return new ViewHolder(layoutInflater.inflate(R.layout.row_bookmark_bottom_sheet, parent, false));
	}
}

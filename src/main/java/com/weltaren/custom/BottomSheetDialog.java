/*
 * Shows the given bookmarks in a bottom sheet as a list built in code. A tap on a row passes the
 * row's page to the caller's item listener and then closes the sheet. The remove listener goes
 * straight to the adapter, so removing a bookmark leaves the sheet open.
 */
package com.weltaren.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.weltaren.adapter.BookmarkItemAdapter;
import com.weltaren.model.BookmarkItem;

import java.util.List;

/**
 * Bottom sheet that lists the PDF's bookmarks: a tap opens the bookmark's page, the remove icon
 * deletes it (BookmarkItemAdapter does both through the given listeners).
 */
public class BottomSheetDialog extends BottomSheetDialogFragment {

    public interface BottomSheetListener {
        void onButtonClicked(String id);
    }

    /**
     * All four come from the constructor and are used only when the view is created, so they must
     * stay valid until the sheet is shown.
     */
    private final Context context;
    private final List<BookmarkItem> bookmarkItems;
    private final BookmarkItemAdapter.ItemListener itemListener;
    private final BookmarkItemAdapter.BookmarkRemoveListener removeListener;

    public BottomSheetDialog(Context context, List<BookmarkItem> bookmarkItems,
                             BookmarkItemAdapter.ItemListener itemListener,
                             BookmarkItemAdapter.BookmarkRemoveListener removeListener) {
        this.context = context;
        this.bookmarkItems = bookmarkItems;
        this.itemListener = itemListener;
        this.removeListener = removeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list view is made from the stored context, not from the inflater, and no layout file
        // is used; the sheet's whole content is this one view.
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The caller's item listener is wrapped, not passed on directly, so that a tap can also
        // close the sheet.
        recyclerView.setAdapter(new BookmarkItemAdapter(context, bookmarkItems, new BookmarkItemAdapter.ItemListener() {
            @Override
            public void onItemClick(int page) {
                itemListener.onItemClick(page);
                // Dismissing after the forward lets the caller act on the page first; without this
                // line the sheet would stay open over the page it just opened.
                dismiss();
            }
        }, removeListener));
        return recyclerView;
    }
}

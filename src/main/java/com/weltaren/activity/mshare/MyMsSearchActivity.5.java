package com.weltaren.activity.mshare;
import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.weltaren.apimethods.listeners.MLItemDetailsApiListener;
import com.weltaren.model.MediaItem;
import com.weltaren.utilities.CheckValues;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MyMsSearchActivity extends Activity implements Toolbar.OnMenuItemClickListener,
        MLItemDetailsApiListener, SwipeRefreshLayout.OnRefreshListener {

    String counUrl ="";
    RelativeLayout headerLayoutB, emptyLayout;

    TextView statusTextView;
    int sortMode=9;

    /**
     * Orders items by title, ignoring case through toUpperCase. If a title is null, the exception
     * skips the rest of the try block. Any string not yet assigned stays "", so a null title on a
     * returns 0 for every pair.
     */
    class SortByTitleML implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem a, MediaItem b) {
            String str1="";
            String str2="";
            try {
                str1 = a.getItemTitle().toUpperCase();
                str2 = b.getItemTitle().toUpperCase();

            }catch(Exception e){
                Log_D("SortByTitleML Exception "+e);
            }
            return str1.compareTo(str2);
        }
    }

    /**
     * Orders items by parsed share count, smallest first. A missing count stays -1 and sorts
     * first. If a's count fails to parse, b's count is never read and also stays -1. For example,
     * "abc" against "5" compares -1 with -1 and returns 0.
     */
    class SortByShareCountML implements Comparator<MediaItem> {
        @Override
        public int compare(MediaItem a, MediaItem b) {
            int shareCount1 = -1;
            int shareCount2 = -1;
            try {
                if (CheckValues.checkNull(a.getMsShareCount())) {
                    shareCount1 = Integer.parseInt(a.getMsShareCount());
                }
                if (CheckValues.checkNull(b.getMsShareCount())) {
                    shareCount2 = Integer.parseInt(b.getMsShareCount());
                }
            }catch(Exception ex) {
                Log_D("SortByShareCountML Exception "+ex);
            }

            // The result is the plain difference of the two counts. Counts 3 and 7 give -4, so 3
            // sorts before 7.
            return shareCount1-shareCount2;

        }
    }

    /**
     * Reorders mediaItems in place according to sortMode. Values with no branch here, such as the
     * initial 9, leave the list untouched. Every sort is wrapped so that an
     * IllegalArgumentException from a comparator is only logged. In that case the list keeps
     * whatever order the sort had reached, and the grouped modes still rebuild mediaItems from
     * their two lists.
     */
    private void sortListByFilter(List<MediaItem> mediaItems) {

        Log_E("sortListByFilter intSortVal " + sortMode);

        if (sortMode == 1) {

            try {
                Collections.sort(mediaItems, new Comparator<MediaItem>() {
                    // Each sort builds its own pair of formatters inside its comparator, so no
                    // SimpleDateFormat instance is shared between sorts.
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    // Both stamps are tried first with milliseconds and then, if either fails,
                    // both are parsed without them. SimpleDateFormat.parse(String) stops reading
                    // at the end of the pattern, so the second pattern also accepts a stamp with
                    // milliseconds. For example, "2021-03-04T10:00:00.250" and
                    // "2021-03-04T10:00:00" compare as equal here. If neither pattern fits, the
                    // failure becomes an IllegalArgumentException that aborts the whole sort.
                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

        } else if (sortMode == 2) {
            try {
                Collections.sort(mediaItems, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });

            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            // The ascending date sort is reversed, so this mode lists the newest items first. Mode
            // 11 does the same.
            Collections.reverse(mediaItems);

        } else if (sortMode == 3) {

            try {
                Collections.sort(mediaItems, new SortByTitleML());
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + ex);
            }

        } else if (sortMode == 4) {
            try {
                Collections.sort(mediaItems, new SortByTitleML());
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter title sort IllegalArgumentException " + ex);
            }

            // The ascending title sort is reversed, giving Z to A order.
            Collections.reverse(mediaItems);

        } else if (sortMode == 11) {

            try {
                Collections.sort(mediaItems, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });

            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            Collections.reverse(mediaItems);

        } else if (sortMode == 13) {

            // Items with a share count go first, ordered by count ascending. Items without one
            // follow, oldest first. The two groups are sorted separately because
            // SortByShareCountML cannot compare an item against a date.
            List<MediaItem> lstMShare = new ArrayList<>();
            List<MediaItem> lstNonShare = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                // The share-count modes group items by checkNull on the count string alone. A
                // count that is present but not numeric still lands in the shared group, where
                // SortByShareCountML treats it as described above.
                if (CheckValues.checkNull(mShare.getMsShareCount())) {
                    // These two logs print every item's title and count on each sort, one line per
                    // item.
                    Log_E("MsShareCount Available-" + "ItemTitle: " + mShare.getItemTitle() + " MsShareCount: " + mShare.getMsShareCount());
                    lstMShare.add(mShare);
                } else {
                    Log_E("MsShareCount Not Available-" + "ItemTitle: " + mShare.getItemTitle() + " MsShareCount: " + mShare.getMsShareCount());
                    lstNonShare.add(mShare);
                }
            }

            try {
                Collections.sort(lstMShare, new SortByShareCountML());
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter share count sort IllegalArgumentException " + ex);
            }

            try {
                Collections.sort(lstNonShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            // Logs both stamps on every comparison, so a list of n items writes
                            // roughly n log n lines.
                            Log_D("compare " + a.getDateCreated() + " " + b.getDateCreated());
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            // mediaItems is rebuilt from the two groups, so the shared group always ends up ahead
            // of the rest, whatever order the items came in.
            mediaItems.clear();
            mediaItems.addAll(lstMShare);
            mediaItems.addAll(lstNonShare);

        } else if (sortMode == 14) {

            // This is the same grouping as mode 13, with each group reversed on its own. The
            // result is the highest share count first, then items without a count newest first.
            // The shared group still comes first because only the groups, not the whole list, are
            // reversed.
            List<MediaItem> lstMShare = new ArrayList<>();
            List<MediaItem> lstNonShare = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                if (CheckValues.checkNull(mShare.getMsShareCount())) {
                    lstMShare.add(mShare);
                } else {
                    lstNonShare.add(mShare);
                }
            }

            try {
                Collections.sort(lstMShare, new SortByShareCountML());
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter share count sort IllegalArgumentException " + ex);
            }

            try {
                Collections.sort(lstNonShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();

            Collections.reverse(lstMShare);
            mediaItems.addAll(lstMShare);
            Collections.reverse(lstNonShare);
            mediaItems.addAll(lstNonShare);

        } else if (sortMode == 15) {

            // Items are grouped by whether a last-share date is present. Those with one come
            // first, ordered by that date ascending. The rest follow, ordered by creation date
            // ascending.
            List<MediaItem> lstMShare = new ArrayList<>();
            List<MediaItem> lstNonShare = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                if (CheckValues.checkNull(mShare.getMsLastShareDate())) {
                    lstMShare.add(mShare);
                } else {
                    lstNonShare.add(mShare);
                }
            }

            try {
                Collections.sort(lstMShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {

                        // This fallback is used only when a last-share date fails checkNull. Every
                        // item in lstMShare passed that same check when it was grouped, so the
                        // stored date is normally the one parsed.
                        String msLastShareDate_A = "0000-00-00T00:00:00";
                        String msLastShareDate_B = "0000-00-00T00:00:00";
                        try {

                            if (CheckValues.checkNull(a.getMsLastShareDate())) {
                                msLastShareDate_A = a.getMsLastShareDate();
                            }

                            if (CheckValues.checkNull(b.getMsLastShareDate())) {
                                msLastShareDate_B = b.getMsLastShareDate();
                            }

                            return dateFormatMs.parse(msLastShareDate_A).compareTo(dateFormatMs.parse(msLastShareDate_B));

                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(msLastShareDate_A).compareTo(dateFormat.parse(msLastShareDate_B));
                            } catch (ParseException ex2) {
                                // This log fires just before the throw, so a bad last-share date
                                // is logged twice: here and again where the sort is caught.
                                Log_E("sortListByFilter most share date sort IllegalArgumentException1 " + ex);
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter most share date sort IllegalArgumentException2 " + ex);
            }

            try {
                Collections.sort(lstNonShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();
            mediaItems.addAll(lstMShare);
            mediaItems.addAll(lstNonShare);

        } else if (sortMode == 16) {

            // This is the same grouping as mode 15, with each group reversed. Items with the
            // latest last-share date come first, then items never shared, newest created first.
            List<MediaItem> lstMShare = new ArrayList<>();
            List<MediaItem> lstNonShare = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                if (CheckValues.checkNull(mShare.getMsLastShareDate())) {
                    lstMShare.add(mShare);
                } else {
                    lstNonShare.add(mShare);
                }
            }

            try {
                Collections.sort(lstMShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {

                        String msLastShareDate_A = "0000-00-00T00:00:00";
                        String msLastShareDate_B = "0000-00-00T00:00:00";
                        try {

                            if (CheckValues.checkNull(a.getMsLastShareDate())) {
                                msLastShareDate_A = a.getMsLastShareDate();
                            }

                            if (CheckValues.checkNull(b.getMsLastShareDate())) {
                                msLastShareDate_B = b.getMsLastShareDate();
                            }

                            return dateFormatMs.parse(msLastShareDate_A).compareTo(dateFormatMs.parse(msLastShareDate_B));

                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(msLastShareDate_A).compareTo(dateFormat.parse(msLastShareDate_B));
                            } catch (ParseException ex2) {
                                Log_E("sortListByFilter most share date sort IllegalArgumentException1 " + ex);
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter most share date sort IllegalArgumentException2 " + ex);
            }

            try {
                Collections.sort(lstNonShare, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();

            Collections.reverse(lstMShare);
            mediaItems.addAll(lstMShare);
            Collections.reverse(lstNonShare);
            mediaItems.addAll(lstNonShare);


        } else if (sortMode == 17) {

            // An item counts as scheduled if it has both a frequency and a recurrence time, or if
            // it has recurrence weekdays on their own. Each group is sorted by creation date
            // ascending.
            List<MediaItem> lstScheduled = new ArrayList<>();
            List<MediaItem> lstNonScheduled = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                // The same scheduled test is repeated in mode 18. Both copies must stay identical,
                // or the two modes will disagree about which items are scheduled.
                if ((CheckValues.checkNull(mShare.getMsFrequency()) && CheckValues.checkNull(mShare.getSmsRecurTime())) || CheckValues.checkNull(mShare.getSmsRecurWeekDays())) {
                    lstScheduled.add(mShare);
                } else {
                    lstNonScheduled.add(mShare);
                }
            }

            try {
                Collections.sort(lstScheduled, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + ex);
            }

            try {
                Collections.sort(lstNonScheduled, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();
            // The scheduled group is placed first and then the whole list is reversed. The final
            // order is unscheduled items newest first, followed by scheduled items newest first.
            // Moving this reverse before the addAll calls would put the scheduled items back on
            // top.
            mediaItems.addAll(lstScheduled);
            mediaItems.addAll(lstNonScheduled);

            Collections.reverse(mediaItems);

        } else if (sortMode == 18) {

            // This is the same grouping as mode 17, with no reverse. Scheduled items come first,
            // oldest created first, then unscheduled items oldest first.
            List<MediaItem> lstScheduled = new ArrayList<>();
            List<MediaItem> lstNonScheduled = new ArrayList<>();

            for (MediaItem mShare : mediaItems) {

                if ((CheckValues.checkNull(mShare.getMsFrequency()) && CheckValues.checkNull(mShare.getSmsRecurTime())) || CheckValues.checkNull(mShare.getSmsRecurWeekDays())) {
                    lstScheduled.add(mShare);
                } else {
                    lstNonScheduled.add(mShare);
                }
            }

            try {
                Collections.sort(lstScheduled, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + ex);
            }

            try {
                Collections.sort(lstNonScheduled, new Comparator<MediaItem>() {
                    DateFormat dateFormatMs = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
                    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

                    public int compare(MediaItem a, MediaItem b) {
                        try {
                            return dateFormatMs.parse(a.getDateCreated()).compareTo(dateFormatMs.parse(b.getDateCreated()));
                        } catch (ParseException ex) {
                            try {
                                return dateFormat.parse(a.getDateCreated()).compareTo(dateFormat.parse(b.getDateCreated()));
                            } catch (ParseException ex2) {
                                throw new IllegalArgumentException(ex);
                            }
                        }
                    }
                });
            } catch (IllegalArgumentException ex) {
                Log_E("sortListByFilter Scheduled date sort IllegalArgumentException " + ex);
            }

            mediaItems.clear();
            // Unlike mode 17, the groups are appended in order and left as they are, so scheduled
            // items stay on top.
            mediaItems.addAll(lstScheduled);
            mediaItems.addAll(lstNonScheduled);
        }

    }


}

/* Stand-in for tjerkw's slideexpandable library class ActionSlideExpandableListView, written from
   this project's caller (DoctorApplicationNoticeListActivity): a ListView whose rows open their
   "expandable" area when the row's "expandable_toggle_button" view is tapped, and whose action
   buttons report clicks through OnActionClickListener. */
package tjerkw.slideexpandable.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.belvetra.android.hospital.doctor.sdykdxfsbjttyy.R;

/**
 * ListView whose rows can be expanded one at a time. In each row the view with id
 * expandable_toggle_button opens or closes the view with id expandable (which holds the action
 * buttons). Opening a row closes the one opened before. A change of the adapter's data closes all
 * rows. The positions passed to OnActionClickListener are adapter positions (header views not
 * counted).
 */
public class ActionSlideExpandableListView extends ListView {

    private OnActionClickListener actionListener;
    private int[] buttonIds = new int[0];
    private int expandedPosition = -1;

    public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reports clicks on the row views with the given ids.
     */
    public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
        this.actionListener = listener;
        this.buttonIds = buttonIds;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        expandedPosition = -1;
        super.setAdapter(new ExpandableAdapter(adapter));
    }

    public interface OnActionClickListener {
        void onClick(View listView, View buttonview, int position);
    }

    /**
     * Wraps the caller's adapter: binds each row through it, then sets the expandable area's
     * visibility and the toggle and action button listeners.
     */
    private class ExpandableAdapter extends BaseAdapter implements WrapperListAdapter {

        private final ListAdapter wrapped;

        ExpandableAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            wrapped.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    expandedPosition = -1;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    expandedPosition = -1;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return wrapped;
        }

        @Override
        public int getCount() {
            return wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            return wrapped.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return wrapped.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return wrapped.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return wrapped.isEnabled(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = wrapped.getView(position, convertView, parent);

            View expandable = row.findViewById(R.id.expandable);
            if (expandable != null) {
                // The area is shown or hidden at once, while the library slides it open and shut
                // with an animation.
                expandable.setVisibility(position == expandedPosition ? View.VISIBLE : View.GONE);
            }

            View toggle = row.findViewById(R.id.expandable_toggle_button);
            if (toggle != null) {
                toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        expandedPosition = expandedPosition == position ? -1 : position;
                        notifyDataSetChanged();
                        if (expandedPosition == position) {
                            // keep the opened buttons on screen
                            smoothScrollToPosition(position + getHeaderViewsCount());
                        }
                    }
                });
            }

            for (int id : buttonIds) {
                View button = row.findViewById(id);
                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (actionListener != null) {
                                actionListener.onClick(ActionSlideExpandableListView.this, v, position);
                            }
                        }
                    });
                }
            }
            return row;
        }
    }
}

/*
 * Builds the rows of a level ladder in a RecyclerView. Row n shows the labels Lv.(n-1), Lv.n and
 * Lv.(n+1), and its icons and connector segments are coloured by comparing n with nowLevel, which
 * is fixed when the adapter is built. onCreateViewHolder inflates item_rv_privilege, and
 * ViewHolder looks up the child views once. onBindViewHolder then resets the three icons, sets
 * icon visibilities and the selected icon from a table keyed by nowLevel and position, picks one
 * of two views for each connector segment by comparing position with nowLevel, and finally writes
 * the three labels. Only levels and positions 0 to 6 have entries in the tables, and the strings
 * in data are never read, only counted.
 */
package com.calrivan.yuanren123.oral.adapter.privilege;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calrivan.yuanren123.oral.R;

import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter<PrivilegeAdapter.ViewHolder> {

    /**
     * Used for the layout inflater and as the scope of the one Glide load; the field keeps this
     * reference for as long as the adapter lives.
     */
    private Context context;
    /**
     * Only its size is used, in getItemCount, so it sets how many rows exist; none of its strings
     * appear in any row.
     */
    private List<String> data;
    /**
     * The level the ladder is drawn for. Nothing in this class changes it after construction, so
     * showing another level needs a new adapter instance. Values 0 to 6 have a branch in the icon
     * table; the connector comparisons run for any value.
     */
    private int nowLevel;

    /**
     * Stores the three arguments as given. The list reference itself is kept, so later changes to
     * that list reach the rows only once the RecyclerView is notified of them.
     */
    public PrivilegeAdapter(Context context, List<String> data,int nowLevel) {
        this.context = context;
        this.data = data;
        this.nowLevel = nowLevel;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // without adding it as a child. The RecyclerView adds the view itself, and a view that
        // already had a parent could not be added again.
        View view = LayoutInflater.from(context).inflate(R.layout.item_rv_privilege,parent,false);
        return new ViewHolder(view);
    }

    /**
     * SetTextI18n is suppressed for the concatenated Lv. strings set on the three labels at the
     * end of this method.
     */
    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A recycled holder may still show icon_selected from its last row: start from the plain icon.
        holder.iv_last.setImageResource(R.mipmap.icon_unselected);
        // iv_center and iv_start need the same reset because each of the three slots receives
        // icon_selected in some level branch, and none of the branches sets the plain drawable
        // back.
        holder.iv_center.setImageResource(R.mipmap.icon_unselected);
        holder.iv_start.setImageResource(R.mipmap.icon_unselected);
        // The outer switch picks the level and the inner one the row. For every level from 1 to 5,
        // icon_selected goes to iv_last of row nowLevel-1, iv_center of row nowLevel and iv_start
        // of row nowLevel+1, the rows whose tv_end, tv_center and tv_start read Lv.nowLevel. For
        // example, nowLevel 3 marks the end slot of row 2, the centre of row 3 and the start of
        // row 4.
        switch (nowLevel) {
            // Level 0 sets no selected icon: every coloured icon this branch touches is hidden and
            // the white copies are shown, apart from the edge slots that have no level. This
            // branch never sets iv_center_white, so that view keeps the visibility the inflated or
            // recycled holder already had.
            case 0:
                //vip等级为0
                switch (position) {
                    // Row 0 has no Lv.-1, so iv_start, iv_start_white and tv_start are made
                    // INVISIBLE. INVISIBLE rather than GONE keeps their space, so the other slots
                    // stay aligned with the rows below. Every level branch treats row 0 this way.
                    case 0:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.INVISIBLE);
                        break;
                    // Rows 1 to 5 at level 0 set the same values and differ only in statement
                    // order: all three labels show, and only white icons are visible in the start
                    // and end slots.
                    case 1:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        break;
                    // No row has Lv.7, so row 6 hides tv_end and both end-slot icons, mirroring
                    // what row 0 does on its start side. Every level branch treats row 6 this way.
                    case 6:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.INVISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    // Rows past 6 match no case and keep every visibility from whichever row the
                    // holder showed before; only the drawables were reset above.
                    default:
                        break;
                }
                break;
            // Level 1 marks rows 0, 1 and 2. From row 3 on, coloured icons are hidden and only
            // their white copies show.
            case 1:
                //vip等级为1
                switch (position) {
                    // A slot that is reached shows its coloured icon together with its white copy.
                    // A selected slot hides the white copy instead, as iv_last_white is hidden
                    // here.
                    case 0:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        // Only this case loads icon_selected through Glide instead of
                        // setImageResource. Glide may finish the load after this method returns,
                        // whereas every other selected slot gets its drawable during the bind.
                        Glide.with(context).load(R.mipmap.icon_selected).into(holder.iv_last);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.INVISIBLE);
                        break;
                    // Row 1 at level 1: the centre slot reads Lv.1, so iv_center is selected and
                    // its white copy hidden. The end slot, Lv.2, is past the level and shows only
                    // white.
                    case 1:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    // Row 2: tv_start reads Lv.1, so the selected mark moves to iv_start. The
                    // centre and end slots, Lv.2 and Lv.3, show white only.
                    case 2:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    // Rows 3 to 5 lie wholly above level 1 and set the same visibilities in a
                    // different order; row 6 then also hides its end slot as the top row.
                    case 3:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.INVISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            // Level 2 places its marks on row 1 end, row 2 centre and row 3 start. Rows 4 to 6
            // show white only.
            case 2:
                //vip等级为2
                switch (position) {
                    // From level 2 up, row 0 is the same at every level: Lv.0 and Lv.1 are both
                    // reached, so its end and centre slots show coloured icons over their white
                    // copies.
                    case 0:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.INVISIBLE);
                        break;
                    // Row 1 at level 2 has tv_end reading Lv.2, so the end slot is the selected
                    // one. Centre and start, Lv.1 and Lv.0, are reached and stay coloured.
                    case 1:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_last.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    // Row 2: the centre slot holds Lv.2 and is selected. The start slot, Lv.1, is
                    // reached and the end slot, Lv.3, is not.
                    case 2:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    // Row 3: only its start slot, Lv.2, is at or below the level, and it is the
                    // selected one; centre and end show white.
                    case 3:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.INVISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            // Level 3: rows 0 and 1 are fully reached, the marks fall on row 2 end, row 3 centre
            // and row 4 start, and rows 5 and 6 show white only.
            case 3:
                //vip等级为3
                switch (position) {
                    case 0:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.INVISIBLE);
                        break;
                    // Row 1 at level 3 covers Lv.0 to Lv.2, all reached, so every coloured icon
                    // and every white copy is VISIBLE and there is no selected mark.
                    case 1:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        // This replaces the plain drawable set at the top of the method. The row 3
                        // and row 4 cases do the same on iv_center and iv_start, and this is how
                        // the reset and the marks fit together.
                        holder.iv_last.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.INVISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            // Level 4 follows the same rule shifted by one: rows 0 to 2 are fully reached, the
            // marks go on row 3 end, row 4 centre and row 5 start, and row 6 shows white only.
            case 4:
                //vip等级为4
                switch (position) {
                    case 0:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_last.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setImageResource(R.mipmap.icon_selected);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    // Row 6 at level 4: its start slot reads Lv.5 and its centre Lv.6, both above
                    // the level, so only white copies show next to the hidden end slot.
                    case 6:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.INVISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            // Level 5 marks row 4 end, row 5 centre and row 6 start, and rows 0 to 3 are fully
            // reached. Here the setImageResource calls come after the visibility calls, which
            // gives the same result because neither depends on the other.
            case 5:
                //vip等级为5
                switch (position) {
                    case 0:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.iv_last.setImageResource(R.mipmap.icon_selected);
                        break;
                    case 5:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.INVISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.iv_center.setImageResource(R.mipmap.icon_selected);
                        break;
                    // Row 6 at level 5: tv_start reads Lv.5, so iv_start is selected with its
                    // white copy hidden, while the centre slot, Lv.6, is not reached.
                    case 6:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.INVISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.tv_end.setVisibility(View.INVISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.iv_start.setImageResource(R.mipmap.icon_selected);
                        break;
                    default:
                        break;
                }
                break;
            // Level 6 has only two marks, row 5 end and row 6 centre. The start slot that would
            // read Lv.6 belongs to row 7, which has no case.
            case 6:
                //vip等级为6
                switch (position) {
                    case 0:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.INVISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.VISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        holder.iv_last.setVisibility(View.VISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.VISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.iv_last.setImageResource(R.mipmap.icon_selected);
                        break;
                    // Row 6 at level 6: the centre slot, Lv.6, is selected. The start slot, Lv.5,
                    // is reached and keeps its coloured icon over its white copy.
                    case 6:
                        holder.iv_last.setVisibility(View.INVISIBLE);
                        holder.iv_last_white.setVisibility(View.INVISIBLE);
                        holder.iv_center.setVisibility(View.VISIBLE);
                        holder.iv_center_white.setVisibility(View.INVISIBLE);
                        holder.iv_start.setVisibility(View.VISIBLE);
                        holder.iv_start_white.setVisibility(View.VISIBLE);
                        holder.tv_end.setVisibility(View.INVISIBLE);
                        holder.tv_start.setVisibility(View.VISIBLE);
                        holder.iv_center.setImageResource(R.mipmap.icon_selected);
                        break;
                    default:
                        break;
                }
                break;
            // Any nowLevel outside 0 to 6 skips the icon table entirely; only the drawable reset
            // above and the connector logic below still apply.
            default:
                break;
        }
        // Each of the four connector segments has a plain view and a variant whose name ends in 1,
        // and one view of each pair is made GONE so it takes no space. Rows below nowLevel use
        // every 1 variant. With nowLevel 2, rows 0 and 1 use every variant, row 2 uses variants on
        // the start side, row 3 only v_start1, and rows 4 to 6 the plain views.
        if (position < nowLevel) {
            holder.v_start.setVisibility(View.GONE);
            holder.v_start1.setVisibility(View.VISIBLE);
            holder.v_start_one.setVisibility(View.GONE);
            holder.v_start_one1.setVisibility(View.VISIBLE);
            holder.v_end.setVisibility(View.GONE);
            holder.v_end1.setVisibility(View.VISIBLE);
            holder.v_last.setVisibility(View.GONE);
            holder.v_last1.setVisibility(View.VISIBLE);
            // Edge rows then blank the segment that is showing on their outer side: rows 0 and 1
            // on the start side, rows 5 and 6 on the end side. INVISIBLE keeps the blank segment's
            // width so the row layout does not shift, and the other view of each pair stays GONE.
            switch (position) {
                case 0:
                    holder.v_start1.setVisibility(View.INVISIBLE);
                    holder.v_start_one1.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.v_start1.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    holder.v_end1.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    holder.v_end1.setVisibility(View.INVISIBLE);
                    holder.v_last1.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } else if (position == nowLevel) {
            // In the row equal to nowLevel, the start-side segments use the 1 variant and the
            // end-side segments the plain view, so the chain changes style inside this row. Its
            // edge cases hide whichever of those views this branch just chose.
            holder.v_start.setVisibility(View.GONE);
            holder.v_start1.setVisibility(View.VISIBLE);
            holder.v_start_one.setVisibility(View.GONE);
            holder.v_start_one1.setVisibility(View.VISIBLE);
            holder.v_end.setVisibility(View.VISIBLE);
            holder.v_end1.setVisibility(View.GONE);
            holder.v_last.setVisibility(View.VISIBLE);
            holder.v_last1.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    holder.v_start1.setVisibility(View.INVISIBLE);
                    holder.v_start_one1.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.v_start1.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    holder.v_end.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    holder.v_end.setVisibility(View.INVISIBLE);
                    holder.v_last.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } else if (position == (nowLevel+1)) {
            // In the row just above nowLevel, only v_start keeps the 1 variant, while v_start_one
            // and both end segments switch to the plain views.
            holder.v_start.setVisibility(View.GONE);
            holder.v_start1.setVisibility(View.VISIBLE);
            holder.v_start_one.setVisibility(View.VISIBLE);
            holder.v_start_one1.setVisibility(View.GONE);
            holder.v_end.setVisibility(View.VISIBLE);
            holder.v_end1.setVisibility(View.GONE);
            holder.v_last.setVisibility(View.VISIBLE);
            holder.v_last1.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    holder.v_start1.setVisibility(View.INVISIBLE);
                    holder.v_start_one.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.v_start1.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    holder.v_end.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    holder.v_end.setVisibility(View.INVISIBLE);
                    holder.v_last.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            // Rows more than one above nowLevel use only plain segments, and their edge cases
            // blank the plain views that are showing.
            holder.v_start.setVisibility(View.VISIBLE);
            holder.v_start1.setVisibility(View.GONE);
            holder.v_start_one.setVisibility(View.VISIBLE);
            holder.v_start_one1.setVisibility(View.GONE);
            holder.v_end.setVisibility(View.VISIBLE);
            holder.v_end1.setVisibility(View.GONE);
            holder.v_last.setVisibility(View.VISIBLE);
            holder.v_last1.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    holder.v_start.setVisibility(View.INVISIBLE);
                    holder.v_start_one.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    holder.v_start.setVisibility(View.INVISIBLE);
                    break;
                case 5:
                    holder.v_end.setVisibility(View.INVISIBLE);
                    break;
                case 6:
                    holder.v_end.setVisibility(View.INVISIBLE);
                    holder.v_last.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
        // Labels are set for every row, even where they are hidden. Row 0's tv_start gets Lv.-1
        // and row 6's tv_end gets Lv.7, both made INVISIBLE by the icon table when nowLevel is 0
        // to 6. For row 3 the three texts are Lv.2, Lv.3 and Lv.4.
        holder.tv_start.setText("Lv."+(position-1));
        holder.tv_center.setText("Lv."+position);
        holder.tv_end.setText("Lv."+(position+1));
    }

    @Override
    public int getItemCount() {
        // The row count comes only from the list size. Rows from 7 on still get the connector pair
        // choice but match no case in the icon table or the connector edge switches.
        return data.size();
    }

    /**
     * Holds direct references to a row's child views, so each bind sets visibilities and drawables
     * without searching the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_start,tv_end;
        TextView tv_center;
        /**
         * Coloured icons for the end, centre and start slots. Each holds icon_unselected after the
         * reset, or icon_selected when its slot reads Lv.nowLevel.
         */
        ImageView iv_last,iv_center,iv_start;
        /**
         * White copies that show in slots whose level is not reached, and alongside reached
         * coloured icons; each is hidden when its slot is the selected one.
         */
        ImageView iv_start_white,iv_last_white,iv_center_white;
        /**
         * Plain connector views; onBindViewHolder shows v_start only in rows more than one above
         * nowLevel, and v_end in rows at or above nowLevel.
         */
        View v_start,v_end;
        /**
         * Variant connector views; each is paired with the plain view of the same stem, and the
         * bind leaves exactly one of each pair out of GONE.
         */
        View v_start1,v_end1;
        View v_start_one,v_last;
        View v_start_one1,v_last1;

        /**
         * Looks up every view once by id in item_rv_privilege. The casts require those ids to be
         * TextView and ImageView types in the layout, or construction throws ClassCastException.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            v_start = itemView.findViewById(R.id.v_item_privilege_start);
            v_end = itemView.findViewById(R.id.v_item_privilege_end);
            v_start_one = itemView.findViewById(R.id.v_line_start);
            v_last = itemView.findViewById(R.id.v_item_privilege_last);
            v_start1 = itemView.findViewById(R.id.v_item_privilege_start1);
            v_end1 = itemView.findViewById(R.id.v_item_privilege_end1);
            v_start_one1 = itemView.findViewById(R.id.v_line_start1);
            v_last1 = itemView.findViewById(R.id.v_item_privilege_last1);
            tv_start = (TextView)itemView.findViewById(R.id.tv_item_privilege_start);
            tv_end = (TextView)itemView.findViewById(R.id.tv_item_privilege_end);
            tv_center = (TextView)itemView.findViewById(R.id.tv_item_privilege_center);
            iv_last = (ImageView)itemView.findViewById(R.id.iv_item_privilege_last);
            iv_center = (ImageView)itemView.findViewById(R.id.iv_item_privilege_center);
            iv_start = (ImageView)itemView.findViewById(R.id.iv_item_privilege_start);
            iv_start_white = (ImageView)itemView.findViewById(R.id.iv_item_privilege_start_white);
            iv_last_white = (ImageView)itemView.findViewById(R.id.iv_item_privilege_last_white);
            iv_center_white = (ImageView)itemView.findViewById(R.id.iv_item_privilege_center_white);
        }
    }
}

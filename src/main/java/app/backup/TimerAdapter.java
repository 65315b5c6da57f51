/*
 * RecyclerView adapter for TimerData rows. A row with id above -1 shows a progress bar split by
 * elapsed over duration, plus title, elapsed time, optional duration and a line with start time
 * and label names. Each text and icon is drawn twice, the second copy as a stroked outline in the
 * theme's item background colour. A row with id -1 is an empty spacer. onItemMove reorders rows
 * and saves their order values through a new TimerDatabase.
 */
package app.backup;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import m.green.multitimer.MainActivity;
import m.green.multitimer.R;

public class TimerAdapter extends RecyclerView.Adapter
{
    public interface TimerMenuCallback
    {

    }

    public interface TimerClickCallback
    {

    }

    public interface TimerLongClickCallback
    {

    }

    public interface TimerActivityCallback
    {

    }

    /**
     * Views come in pairs: a name without 2 is the plain view, and the same name ending in 2 is
     * its outlined copy.
     */
    public static class TimerViewHolder extends RecyclerView.ViewHolder
    {
        public ImageView startButton, startButton2, moreButton, moreButton2;
        public TextView titleText, titleText2, timeText, timeText2;
        public TextView durationText, durationText2, labelsText, labelsText2;
        public View viewMain, viewSelect, viewBack, viewSpace, viewProgress1, viewProgress2;

        public TimerViewHolder(View itemView)
        {
            super(itemView);
            viewMain = itemView.findViewById(R.id.viewMain);
            viewBack = itemView.findViewById(R.id.viewBack);
            viewSelect = itemView.findViewById(R.id.viewSelect);
            viewSpace = itemView.findViewById(R.id.viewSpace);
            viewProgress1 = itemView.findViewById(R.id.viewProgress1);
            viewProgress2 = itemView.findViewById(R.id.viewProgress2);
            startButton = itemView.findViewById(R.id.ivStart);
            startButton2 = itemView.findViewById(R.id.ivStart2);
            moreButton = itemView.findViewById(R.id.ivMore);
            moreButton2 = itemView.findViewById(R.id.ivMore2);
            titleText = itemView.findViewById(R.id.tvTitle);
            titleText2 = itemView.findViewById(R.id.tvTitle2);
            timeText = itemView.findViewById(R.id.tvTime);
            timeText2 = itemView.findViewById(R.id.tvTime2);
            durationText = itemView.findViewById(R.id.tvDuration);
            durationText2 = itemView.findViewById(R.id.tvDuration2);
            labelsText = itemView.findViewById(R.id.tvLabels);
            labelsText2 = itemView.findViewById(R.id.tvLabels2);
        }
    }

    public final Context context;
    public TimerClickCallback clickCallback;
    public TimerMenuCallback menuCallback;
    public TimerLongClickCallback longClickCallback;
    public TimerActivityCallback activityCallback;

    /**
     * The selection overlay shows only when this is true and the timer's selected flag is set.
     */
    public boolean selectMode;
    /**
     * Callers change this list directly and must notify the adapter themselves.
     */
    public ArrayList<TimerData> timers;

    public TimerAdapter(Context context)
    {
        timers = new ArrayList<>();
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        TimerViewHolder timerHolder = (TimerViewHolder) holder;
        // The timer is read at the holder's adapter position rather than the position argument.
        TimerData timer = timers.get(timerHolder.getAdapterPosition());
        // rows with an id of -1 only show the spacer
        if (timer.id > -1)
        {
            // Fraction for the bar: elapsed 30 of duration 120 gives 0.25, so the first view gets
            // weight 0.75 and the second 0.25 of the row width.
            float progress = (float) timer.elapsed / (float) timer.duration;
            // Width 0 with a weight lets the two views share the row in proportion; height -1 is
            // MATCH_PARENT.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, -1, 1f - progress);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, -1, progress);
            timerHolder.viewProgress1.setLayoutParams(lp1);
            timerHolder.viewProgress2.setLayoutParams(lp2);
            // The timer's colour value is used directly as the colour of the second bar.
            timerHolder.viewProgress2.setBackgroundColor(timer.color);
            timerHolder.viewProgress1.setVisibility(View.VISIBLE);
            timerHolder.viewProgress2.setVisibility(View.VISIBLE);

            timerHolder.viewSelect.setBackgroundResource(R.drawable.bg_select);

            // The item background colour is read from the theme attribute colorItemBackground and
            // is used for the outlines.
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.colorItemBackground, tv, true);
            // A resource reference in the attribute is resolved through its resource id; a literal
            // colour is the value itself.
            int backColor = tv.resourceId != 0 ? context.getResources().getColor(tv.resourceId) : tv.data;
            // Running timers show pause icons; a stopped timer shows the done icon when elapsed is
            // 0 and the play icon otherwise.
            int resPause = R.drawable.ic_pause;
            int resPause2 = R.drawable.ic_pause2;
            if (!timer.running)
            {
                resPause = timer.elapsed == 0 ? R.drawable.ic_done : R.drawable.ic_play;
                resPause2 = timer.elapsed == 0 ? R.drawable.ic_done2 : R.drawable.ic_play2;
            }
            timerHolder.startButton.setImageResource(resPause);
            timerHolder.startButton2.setImageResource(resPause2);
            timerHolder.startButton.setVisibility(View.VISIBLE);
            timerHolder.startButton2.setVisibility(View.VISIBLE);

            // The plain icons are tinted with the time text's default colour so they match the
            // text.
            ColorStateList csl = timerHolder.timeText.getTextColors();
            timerHolder.startButton.setColorFilter(csl.getDefaultColor());
            timerHolder.moreButton.setColorFilter(csl.getDefaultColor());
            // the second set of views draws an outline in the item background colour
            int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
            // At low densities 2 dp can fall under 2 px, so the stroke is held at 2 px at least;
            // density 0.75 gives 1.5, cast to 1, raised to 2.
            if (strokeWidth < 2) strokeWidth = 2;
            timerHolder.titleText2.setTextColor(backColor);
            TextPaint tpp = timerHolder.titleText2.getPaint();
            tpp.setAntiAlias(true);
            tpp.setStrokeWidth(strokeWidth);
            tpp.setStrokeJoin(Paint.Join.ROUND);
            tpp.setStyle(Paint.Style.STROKE);
            timerHolder.titleText2.setVisibility(View.VISIBLE);
            timerHolder.timeText2.setTextColor(backColor);
            tpp = timerHolder.timeText2.getPaint();
            tpp.setAntiAlias(true);
            tpp.setStrokeWidth(strokeWidth);
            tpp.setStrokeJoin(Paint.Join.ROUND);
            tpp.setStyle(Paint.Style.STROKE);
            timerHolder.timeText2.setVisibility(View.VISIBLE);
            timerHolder.durationText2.setTextColor(backColor);
            tpp = timerHolder.durationText2.getPaint();
            tpp.setAntiAlias(true);
            tpp.setStrokeWidth(strokeWidth);
            tpp.setStrokeJoin(Paint.Join.ROUND);
            tpp.setStyle(Paint.Style.STROKE);
            timerHolder.durationText2.setVisibility(View.VISIBLE);
            // The outlined icon copies are tinted with the background colour, like the outlined
            // texts.
            timerHolder.startButton2.setColorFilter(backColor);
            timerHolder.moreButton2.setColorFilter(backColor);
            timerHolder.startButton2.setVisibility(View.VISIBLE);
            timerHolder.moreButton2.setVisibility(View.VISIBLE);
            timerHolder.labelsText2.setTextColor(backColor);
            tpp = timerHolder.labelsText2.getPaint();
            tpp.setAntiAlias(true);
            tpp.setStrokeWidth(strokeWidth);
            tpp.setStrokeJoin(Paint.Join.ROUND);
            tpp.setStyle(Paint.Style.STROKE);

            if (selectMode & timer.selected)
            {
                timerHolder.viewSelect.setVisibility(View.VISIBLE);
            }
            else
            {
                timerHolder.viewSelect.setVisibility(View.GONE);
            }

            timerHolder.titleText.setText("" + timer.title);
            timerHolder.titleText2.setText("" + timer.title);
            // Seconds are split into hours, minutes and seconds: 3725 gives "1:02:05", while 125
            // has no hours and gives "02:05".
            int sec = timer.elapsed % 60;
            int min = (timer.elapsed / 60) % 60;
            int hr = (timer.elapsed / 3600) % 24;
            String fmtTime = hr == 0 ? String.format(java.util.Locale.US, "%02d:%02d", min, sec) : String.format(java.util.Locale.US, "%d:%02d:%02d", hr, min, sec);
            timerHolder.timeText.setText(fmtTime);
            timerHolder.timeText2.setText(fmtTime);

            // The duration uses the same format and is shown only while the static showDuration
            // flag is set; otherwise both copies are hidden.
            if (MainActivity.showDuration)
            {
                sec = timer.duration % 60;
                min = (timer.duration / 60) % 60;
                hr = (timer.duration / 3600) % 24;
                String fmtDuration = hr == 0 ? String.format(java.util.Locale.US, "%02d:%02d", min, sec) : String.format(java.util.Locale.US, "%d:%02d:%02d", hr, min, sec);
                timerHolder.durationText.setText(fmtDuration);
                timerHolder.durationText2.setText(fmtDuration);
                timerHolder.durationText.setVisibility(View.VISIBLE);
                timerHolder.durationText2.setVisibility(View.VISIBLE);
            }
            else
            {
                timerHolder.durationText.setVisibility(View.GONE);
                timerHolder.durationText2.setVisibility(View.GONE);
            }

            // The start time is shown only for state 1 or 2, read as milliseconds since the epoch
            // and formatted as day.month.year with a 24-hour clock.
            String startDateTime = "";
            if (timer.state == 1 || timer.state == 2)
            {
                Date dt = new Date(timer.startTime);
                SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", java.util.Locale.US);
                startDateTime = formatter.format(dt);
            }
            // With showLabels set, label names follow the start time after two spaces, or stand
            // alone when there is none; an empty result hides both label views.
            if (MainActivity.showLabels)
                startDateTime = (startDateTime.isEmpty() ? startDateTime : startDateTime + "  ") + MainActivity.labelNames(timer.labelIds);
            if (startDateTime.isEmpty())
            {
                timerHolder.labelsText.setVisibility(View.GONE);
                timerHolder.labelsText2.setVisibility(View.GONE);
            }
            else
            {
                timerHolder.labelsText.setText(startDateTime);
                timerHolder.labelsText2.setText(startDateTime);
                timerHolder.labelsText.setVisibility(View.VISIBLE);
                timerHolder.labelsText2.setVisibility(View.VISIBLE);
            }

            // These listeners are replaced on each bind with new ones tied to this adapter and
            // holder.
            timerHolder.startButton.setOnClickListener(new TimerToggleListener(this, timerHolder));
            timerHolder.moreButton.setOnClickListener(new TimerMenuListener(this, timerHolder));

            timerHolder.viewBack.setVisibility(View.VISIBLE);
            timerHolder.viewSpace.setVisibility(View.GONE);
            return;
        }
        else
        {
            // The spacer hides the card background and both progress bars, leaving only the empty
            // space.
            timerHolder.viewSpace.setVisibility(View.VISIBLE);
            timerHolder.viewBack.setVisibility(View.GONE);
            timerHolder.viewProgress1.setVisibility(View.GONE);
            timerHolder.viewProgress2.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timer, parent, false);
        TimerViewHolder holder = new TimerViewHolder(view);
        view.setOnClickListener(new TimerClickListener(this, holder));
        view.setOnLongClickListener(new DragStartListener(this, holder));
        return holder;
    }

    @Override
    public int getItemCount()
    {
        return timers.size();
    }

    /**
     * Drag and drop: the timer moves from one row to another, and the moved rows take over the
     * order values of the rows they now stand in, which are saved. The spacer (id -1) stays.
     */
    public void onItemMove(int fromPosition, int toPosition)
    {
        if (timers.get(fromPosition).id == -1 || timers.get(toPosition).id == -1) return;
        // Only the rows between the two positions change order; moving 1 to 3 with a, b, c holding
        // orders 5, 6, 7 gives b 5, c 6, a 7.
        int first = Math.min(fromPosition, toPosition);
        int last = Math.max(fromPosition, toPosition);
        ArrayList<Integer> orders = new ArrayList<>();
        for (int i = first; i <= last; i++) orders.add(timers.get(i).order);
        // remove returns the timer and add inserts it, which leaves it at toPosition in the final
        // list whether it moves up or down.
        timers.add(toPosition, timers.remove(fromPosition));
        TimerDatabase database = new TimerDatabase(context);
        for (int i = first; i <= last; i++)
        {
            timers.get(i).order = orders.get(i - first);
            // Every row in the range is saved, including any whose order value ended up the same.
            database.saveTimer(timers.get(i));
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the row and animates only that slot; no database call is made here.
     */
    public void onItemRemove(int position)
    {
        timers.remove(position);
        notifyItemRangeRemoved(position, 1);
    }

    @Override
    public long getItemId(int i)
    {
        // The item id is the position itself, so a timer's id changes when its row moves.
        return i;
    }
}

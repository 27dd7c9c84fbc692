/*
 * Shows two film lists side by side in a RecyclerView: each row pairs the film at one index of the
 * first list with the film at the same index of the second, and tapping either poster opens
 * FilmActivity for that film. The constructor reads a theme flag from Database and the screen
 * metrics once, and every bind then uses both to colour the row and size the posters. Row count
 * and row type come from the first list alone, where a null entry stands for a progress row. The
 * second list is read at the same positions, so it needs at least as many entries.
 */
package com.example.filmler.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.filmler.R;
import com.example.filmler.activity.FilmActivity;
import com.example.filmler.database.Database;
import com.example.filmler.model.FilmModel;

import java.util.List;

public class FilmListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Drives getItemCount and getItemViewType; a null element here turns its row into a loading
     * row instead of a film pair.
     */
    private List<FilmModel> filmList1;
    /**
     * Supplies the right-hand film of each row at the same position as filmList1; if it is
     * shorter, binding that row throws IndexOutOfBoundsException.
     */
    private List<FilmModel> filmList2;
    private Activity activity;
    /**
     * Filled once in the constructor, so poster sizes follow the display width at the moment the
     * adapter was built.
     */
    DisplayMetrics displayMetrics;
    /**
     * Fixed for the adapter's lifetime; only the value "0" changes any colours in
     * populateItemRows.
     */
    private String mode;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    public FilmListAdapter(List<FilmModel> filmList1, List<FilmModel> filmList2, Activity activity) {
        this.filmList1 = filmList1;
        this.filmList2 = filmList2;
        this.activity = activity;

        // Only the first theme entry is used: its text after " _ " becomes mode, so an empty theme
        // list or an entry without that separator throws here.
        Database database=new Database(this.activity);
        List<String> dataTheme = database.listTheme();
        mode = dataTheme.get(0).split(" _ ")[1];

        displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item and loading rows inflate different layouts; the type comes from getItemViewType.
        if (viewType == VIEW_TYPE_ITEM){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_film_list, parent, false);
            return new ItemViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_loading_list, parent, false);
        return new LoadingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's class rather than on the view type; each type creates exactly
        // one holder class, so the split is the same.
        if (holder instanceof FilmListAdapter.ItemViewHolder) {
            populateItemRows((FilmListAdapter.ItemViewHolder) holder, position);
        } else if (holder instanceof FilmListAdapter.LoadingViewHolder) {
            showLoadingView((FilmListAdapter.LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows; otherwise there is one row per filmList1 entry, null
        // placeholders included.
        return filmList1 == null ? 0 : filmList1.size() ;
    }

    @Override
    public int getItemViewType(int position) {
        if (filmList1.get(position) == null) {
            return VIEW_TYPE_LOADING;
        }
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds the views of the left (suffix 1) and right (suffix 2) halves of a pair row, looked up
     * once per inflated view.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtFilmName1, txtFilmVote1, txtFilmName2, txtFilmVote2;
        ImageView imgPoster1, imgStar1, imgPoster2, imgStar2;
        LinearLayout lLayoutVote1, lLayoutVote2;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            txtFilmName1 = itemView.findViewById(R.id.txtFilmName1);
            txtFilmVote1 = itemView.findViewById(R.id.txtFilmVote1);
            imgPoster1 = itemView.findViewById(R.id.imgPoster1);
            imgStar1 = itemView.findViewById(R.id.imgStar1);
            lLayoutVote1 = itemView.findViewById(R.id.lLayoutVote1);
            txtFilmName2 = itemView.findViewById(R.id.txtFilmName2);
            txtFilmVote2 = itemView.findViewById(R.id.txtFilmVote2);
            imgPoster2 = itemView.findViewById(R.id.imgPoster2);
            imgStar2 = itemView.findViewById(R.id.imgStar2);
            lLayoutVote2 = itemView.findViewById(R.id.lLayoutVote2);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar);
        }
    }

    /**
     * Fills both halves of a pair row in turn: theme colours, poster size, then the text and
     * poster of each film, then a click handler on each poster.
     */
    private void populateItemRows(FilmListAdapter.ItemViewHolder holder, final int position) {

        final FilmModel film1 = filmList1.get(position);

        // Only mode "0" recolours the views, to black text, a yellow star and a white vote strip;
        // for other values the layout's own colours stay.
        if (mode.equals("0")){

            holder.txtFilmName1.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            holder.txtFilmVote1.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            holder.imgStar1.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_star_yellow));
            holder.lLayoutVote1.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));

            holder.txtFilmName2.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            holder.txtFilmVote2.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            holder.imgStar2.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_star_yellow));
            holder.lLayoutVote2.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        }

        // Each poster gets half of the width left after removing a 4.5th of the screen: on a 1080
        // px screen, 1080/4.5 = 240, (1080 − 240)/2 = 420 px. Screens of 1800 px or wider reach
        // the 700 px cap.
        double width=(getScreenWidth()-getScreenWidth()/(4.5))/2;
        if (width>700){
            width=700;
        }
        int imgWidth=(int) width;
        // Height is width × 1.5, a 2:3 portrait shape: 420 px wide gives 630 px, and the 700 px
        // cap gives 1050 px.
        int imgHeight= (int) (width/(2.0/3.0));
        holder.imgPoster1.getLayoutParams().width=imgWidth;
        holder.imgPoster1.getLayoutParams().height=imgHeight;
        holder.imgPoster2.getLayoutParams().width=imgWidth;
        holder.imgPoster2.getLayoutParams().height=imgHeight;

        holder.txtFilmName1.setText(film1.getFilmName());
        holder.txtFilmVote1.setText(String.valueOf(film1.getFilmVote()));
        Glide.with(activity).load(film1.getPosterLink()).into(holder.imgPoster1);

        final FilmModel film2 = filmList2.get(position);


        holder.txtFilmName2.setText(film2.getFilmName());
        holder.txtFilmVote2.setText(String.valueOf(film2.getFilmVote()));
        Glide.with(activity).load(film2.getPosterLink()).into(holder.imgPoster2);

        holder.imgPoster1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, FilmActivity.class);
                // The list is read again at click time with the bound position, so the film that
                // opens is whatever sits at that index when the poster is tapped; the extra is a
                // two-element array of film id and "0".
                intent.putExtra("data",new String[]{filmList1.get(position).getFilmId(), "0"});
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        holder.imgPoster2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, FilmActivity.class);
                intent.putExtra("data",new String[]{filmList2.get(position).getFilmId(), "0"});
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Returns the pixel width stored by the constructor, not the current display width.
     */
    private int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    /**
     * Nothing is bound; the progress bar shows as the loading layout inflates it.
     */
    private void showLoadingView(FilmListAdapter.LoadingViewHolder holder, final int position) {
        //ProgressBar would be displayed
    }
}

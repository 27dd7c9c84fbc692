/*
 * Shows favorite films as cards with a poster, a name, a vote and a genre, and opens FilmActivity
 * for the tapped film. Screen metrics are captured once, in the constructor, and used on every
 * bind to size the poster from the screen width. The theme mode, by contrast, is read from the
 * Database again on each bind. A mode of "0" gives a white row with black text and a yellow star
 * icon.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.filmler.R;
import com.example.filmler.activity.FilmActivity;
import com.example.filmler.database.Database;
import com.example.filmler.model.FilmModel;

import java.util.List;

public class FavoriteFilmAdapter extends RecyclerView.Adapter<FavoriteFilmAdapter.MyViewHolder> {

    private List<FilmModel> favoriteFilmList;
    private Activity activity;
    /**
     * Filled once from the default display when the adapter is built. Nothing in this class
     * refreshes it afterwards.
     */
    DisplayMetrics displayMetrics;

    public FavoriteFilmAdapter(List<FilmModel> favoriteFilmList,Activity activity){
        this.favoriteFilmList=favoriteFilmList;
        this.activity=activity;

        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_favorite_film,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final FilmModel favoriteFilm=favoriteFilmList.get(position);

        // Looked up on each bind, unlike the adapters that cache the mode, so every row reflects
        // the theme stored at the moment it is bound. The first listTheme entry must exist and
        // contain " _ ".
        String mode=new Database(activity).listTheme().get(0).split(" _ ")[1];

        if (mode.equals("0")){
            holder.imgStar.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_star_yellow));

            holder.lLayoutRow.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
            holder.txtFilmName.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            holder.txtFilmVote.setTextColor(activity.getResources().getColor(R.color.colorBlack));
            holder.txtFilmGenre.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        }

        // Poster width is the screen width divided by 1.2, capped at 1300 px. A 1080 px screen
        // gives 900, and an 1800 px screen gives 1500, which is then capped to 1300.
        double width=getScreenWidth()/1.2;

        if (width>1300){
            width=1300;
        }

        holder.imgPoster.getLayoutParams().width =(int) width;
        // Height keeps a fixed ratio to the width and is truncated to an int, so a width of 900
        // gives 504 and a width of 1300 gives 728.
        holder.imgPoster.getLayoutParams().height =(int) (width/1.7857142857142858);


        Glide.with(activity).load(favoriteFilm.getPoster()).into(holder.imgPoster);
        holder.txtFilmName.setText(favoriteFilm.getFilmName());
        holder.txtFilmVote.setText(String.valueOf(favoriteFilm.getFilmVote()));
        holder.txtFilmGenre.setText(favoriteFilm.getFilmGenre());

        holder.cardVFilm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, FilmActivity.class);
                // FilmActivity receives the film id and a fixed "0", the same pair that
                // FeatureFilmAdapter sends.
                intent.putExtra("data",new String[]{favoriteFilm.getFilmId(),"0"});
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return favoriteFilmList.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView imgPoster;
        ImageView imgStar;
        TextView txtFilmName;
        TextView txtFilmVote;
        TextView txtFilmGenre;
        CardView cardVFilm;
        LinearLayout lLayoutRow;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgPoster=itemView.findViewById(R.id.imgPoster);
            imgStar=itemView.findViewById(R.id.imgStar);
            txtFilmName=itemView.findViewById(R.id.txtFilmName);
            txtFilmVote=itemView.findViewById(R.id.txtFilmVote);
            txtFilmGenre=itemView.findViewById(R.id.txtFilmGenre);
            cardVFilm=itemView.findViewById(R.id.cardVFilm);
            lLayoutRow=itemView.findViewById(R.id.lLayoutRow);
        }
    }

    /**
     * Returns the width in pixels as it was captured in the constructor.
     */
    private int getScreenWidth() {
        return displayMetrics.widthPixels;
    }
}

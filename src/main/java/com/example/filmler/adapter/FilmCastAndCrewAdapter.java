/*
 * Lists a film's cast and crew, each entry a photo with a name under it. The theme mode is read
 * once at construction, and a mode of "0" turns the names black. On each bind the photo slot
 * either falls back to a placeholder, when the person has no image link, or lets Glide load the
 * link into it.
 */
package com.example.filmler.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.filmler.R;
import com.example.filmler.database.Database;
import com.example.filmler.model.CastAndCrewModel;

import java.util.List;

public class FilmCastAndCrewAdapter extends RecyclerView.Adapter<FilmCastAndCrewAdapter.MyViewHolder> {

    private List<CastAndCrewModel> castList;
    private Activity activity;
    /**
     * Text after " _ " in the first listTheme entry. It stays fixed for the life of the adapter.
     */
    private String mode;

    public FilmCastAndCrewAdapter(List<CastAndCrewModel> castList, Activity activity){
        this.castList=castList;
        this.activity=activity;

        mode=new Database(activity).listTheme().get(0).split(" _ ")[1];
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_cast_and_crew,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The model at this position. Its image link decides which branch below runs.
        final CastAndCrewModel cast=castList.get(position);

        if (mode.equals("0")){
            holder.txtPlayerName.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        }

        // An empty link means no photo, so a photo still loading for the holder's last person is
        // cleared, the person placeholder is shown and the progress bar hidden. The link must not
        // be null, since equals is called on it.
        if (cast.getPlayerImageLink().equals("")){
            Glide.with(activity).clear(holder.imgPlayerImage);
            holder.imgPlayerImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_baseline_person_24));
            holder.progressBar.setVisibility(View.INVISIBLE);
        }
        else{
            // Glide ties each request to its ImageView, so this load replaces any earlier one
            // still running for a recycled holder.
            Glide.with(activity).load(cast.getPlayerImageLink()).into(holder.imgPlayerImage);
        }

        holder.txtPlayerName.setText(cast.getPlayerName());
    }

    @Override
    public int getItemCount() {
        return castList.size();
    }

    /**
     * Declared as an inner class, not a static one, so by the language rules each holder keeps a
     * reference to its adapter.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        ImageView imgPlayerImage;
        TextView txtPlayerName;
        ProgressBar progressBar;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgPlayerImage=itemView.findViewById(R.id.imgPlayerImage);
            txtPlayerName=itemView.findViewById(R.id.txtPlayerName);
            progressBar=itemView.findViewById(R.id.progressBar);
        }
    }
}

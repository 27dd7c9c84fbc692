/*
 * Shows film categories as tiles, each with a title and an icon, and tapping a tile opens
 * FilmListActivity with that tile's index. The theme mode, read once from the Database when the
 * adapter is built, chooses between two parallel 19-entry icon arrays. A mode of "0" also gives
 * white tiles with black text. Icons are matched to titles by index alone, so the order of
 * categoryList must follow the order of the arrays.
 */
package com.example.filmler.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.filmler.R;
import com.example.filmler.activity.FilmListActivity;
import com.example.filmler.database.Database;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    /**
     * Category titles. Position i here takes icon i from the arrays below, so the list must hold
     * no more than 19 entries, in the same order as the arrays.
     */
    private List<String> categoryList;
    private Activity activity;
    /**
     * Taken as the part after " _ " in the first listTheme entry. It is read only once, so a theme
     * change takes effect only when a new adapter is built.
     */
    private String mode;

    public CategoryAdapter(List<String> categoryList,Activity activity){
        this.categoryList=categoryList;
        this.activity=activity;
        
        // Throws if listTheme is empty or its first entry lacks " _ ", because get(0) or index [1]
        // then has nothing to return.
        mode=new Database(activity).listTheme().get(0).split(" _ ")[1];
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_category_box,parent,false);

        return new MyViewHolder(view);
    }

    /**
     * Dark-theme icons in category order, from action at index 0 to western at index 18. Each call
     * builds a fresh array and looks up all 19 drawables again.
     */
    private Drawable[] categoryImageDark(){
        Drawable[] categoryImages={
                activity.getResources().getDrawable(R.drawable.dark_action),
                activity.getResources().getDrawable(R.drawable.dark_adventure),
                activity.getResources().getDrawable(R.drawable.dark_animation),
                activity.getResources().getDrawable(R.drawable.dark_comedy),
                activity.getResources().getDrawable(R.drawable.dark_crime),
                activity.getResources().getDrawable(R.drawable.dark_documentary),
                activity.getResources().getDrawable(R.drawable.dark_drama),
                activity.getResources().getDrawable(R.drawable.dark_family),
                activity.getResources().getDrawable(R.drawable.dark_fantasy),
                activity.getResources().getDrawable(R.drawable.dark_history),
                activity.getResources().getDrawable(R.drawable.dark_horror),
                activity.getResources().getDrawable(R.drawable.dark_musical),
                activity.getResources().getDrawable(R.drawable.dark_mystery),
                activity.getResources().getDrawable(R.drawable.dark_romantic),
                activity.getResources().getDrawable(R.drawable.dark_science_fiction),
                activity.getResources().getDrawable(R.drawable.dark_tv),
                activity.getResources().getDrawable(R.drawable.dark_thriller),
                activity.getResources().getDrawable(R.drawable.dark_war),
                activity.getResources().getDrawable(R.drawable.dark_western)
        };

        return categoryImages;
    }

    /**
     * Light-theme counterpart of categoryImageDark. Keep the entries in the same order so that one
     * index names the same category in both arrays.
     */
    private Drawable[] categoryImageLight(){
        Drawable[] categoryImages={
                activity.getResources().getDrawable(R.drawable.light_action),
                activity.getResources().getDrawable(R.drawable.light_adventure),
                activity.getResources().getDrawable(R.drawable.light_animation),
                activity.getResources().getDrawable(R.drawable.light_comedy),
                activity.getResources().getDrawable(R.drawable.light_crime),
                activity.getResources().getDrawable(R.drawable.light_documentary),
                activity.getResources().getDrawable(R.drawable.light_drama),
                activity.getResources().getDrawable(R.drawable.light_family),
                activity.getResources().getDrawable(R.drawable.light_fantasy),
                activity.getResources().getDrawable(R.drawable.light_history),
                activity.getResources().getDrawable(R.drawable.light_horror),
                activity.getResources().getDrawable(R.drawable.light_musical),
                activity.getResources().getDrawable(R.drawable.light_mystery),
                activity.getResources().getDrawable(R.drawable.light_romantic),
                activity.getResources().getDrawable(R.drawable.light_science_fiction),
                activity.getResources().getDrawable(R.drawable.light_tv),
                activity.getResources().getDrawable(R.drawable.light_thriller),
                activity.getResources().getDrawable(R.drawable.light_war),
                activity.getResources().getDrawable(R.drawable.light_western)
        };

        return categoryImages;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Chosen on each bind. Mode "0" uses the light icons and recolors the tile, while any
        // other value uses the dark icons and leaves the layout's own colors in place.
        Drawable[] categoryImages;

        if (mode.equals("0")){
            categoryImages=categoryImageLight();

            holder.lLayoutCategory.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
            holder.txtCategory.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        }
        else{
            categoryImages=categoryImageDark();
        }

        holder.txtCategory.setText(categoryList.get(position));
        // Plain index lookup: position 3 shows the comedy icon, and a position of 19 or more
        // throws ArrayIndexOutOfBoundsException.
        holder.imgCategory.setImageDrawable(categoryImages[position]);

        holder.lLayoutCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,FilmListActivity.class);
                // The first slot, 0, sets this launch apart from BestOfFilmAdapter's 3. The second
                // slot is the category index kept from bind time.
                intent.putExtra("data",new int[]{0,position});
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    /**
     * Looks up the three row views once per inflated layout, so onBindViewHolder only sets their
     * content.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{

        TextView txtCategory;
        LinearLayout lLayoutCategory;
        ImageView imgCategory;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            txtCategory=itemView.findViewById(R.id.txtTitleCategory);
            lLayoutCategory=itemView.findViewById(R.id.lLayoutCategory);
            imgCategory=itemView.findViewById(R.id.imgCategory);
        }
    }
}

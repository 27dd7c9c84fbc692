/*
 * Hosts the bottom-navigation screen and sets it up from the choices stored in Database. On first
 * run it creates the theme and language tables. Otherwise it turns to light colors when the stored
 * theme flag is "0". It then fills the menu for the stored language code and ties that menu to the
 * navigation host.
 */
package com.example.filmler.activity;

import android.content.res.ColorStateList;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.example.filmler.R;
import com.example.filmler.database.Database;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainActivity extends AppCompatActivity {

    BottomNavigationView navView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        navView = findViewById(R.id.nav_view);

        Database db = new Database(MainActivity.this);

        // An empty theme list is treated as first run. Both tables are created then and no
        // recoloring happens, so the layout's own colors stay for that launch.
        int listTheme = db.listTheme().size();
        if(listTheme==0){
            db.createThemeTable();
            db.createLanguageTable();
        }
        else{
            // Each theme row holds fields joined by " _ ", and the second field is the flag. A row
            // "a _ 0" splits to ["a","0"] and selects light mode. A row without the separator has
            // no index 1 and throws.
            if(db.listTheme().get(0).split(" _ ")[1].equals("0")){
                lightMode();
            }
        }

        String selectedLanguage = db.listLanguage();
        // The menu is cleared before inflating so the chosen language's items are not added to
        // items already in the view. A code other than the four cases leaves the menu empty.
        navView.getMenu().clear();
        switch (selectedLanguage){
            case "tr-TR":
                navView.inflateMenu(R.menu.bottom_nav_menu_tr);
                break;
            case "en-EN":
                navView.inflateMenu(R.menu.bottom_nav_menu_en);
                break;
            case "de-DE":
                navView.inflateMenu(R.menu.bottom_nav_menu_de);
                break;
            case "pt-PT":
                navView.inflateMenu(R.menu.bottom_nav_menu_pt);
                break;
        }

        // This runs after the menu is inflated so NavigationUI links the items that are actually
        // present to the controller's destinations.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);

        NavigationUI.setupWithNavController(navView, navController);
    }

    private void lightMode(){
        ConstraintLayout constraintLayout = findViewById(R.id.container);
        constraintLayout.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        navView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        navView.setItemTextColor(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
        navView.setItemIconTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorBlack)));
    }
}

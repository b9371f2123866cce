/*
 * Serializable holder for a has_more value and a list of GameInfoList entries, each carrying one
 * game's icon, rating, names, package, download URL, id and position.
 */
package com.zendalia.hjwkapp.mode;

import java.io.Serializable;
import java.util.ArrayList;

public class FreeGameInfo implements Serializable {

    public int has_more;
    
    public ArrayList<GameInfoList> list;
    
    public class GameInfoList implements Serializable {

        public String icon;

        public float rating;

        public String description;

        public String game_name;

        public String package_name;
        
        public String download_url;
        
        public String id;
        
        public int position;

    }
}

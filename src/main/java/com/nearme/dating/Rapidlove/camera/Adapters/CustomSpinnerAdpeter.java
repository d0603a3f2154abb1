/*
 * Feeds the album spinner: each entry is an album path, and its label comes from looking that path
 * up in the albums map. The closed view and the drop-down rows use the same layout resource and
 * both call getPageTitle, so they show the same text.
 */
package com.nearme.dating.Rapidlove.camera.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nearme.dating.R;
import com.nearme.dating.Rapidlove.camera.model.Album;
import com.nearme.dating.Utils.helpers.FileUtils;
import com.nearme.dating.Utils.helpers.UtilsString;

import java.util.List;
import java.util.Map;

public class CustomSpinnerAdpeter extends ArrayAdapter<String> {
    private final LayoutInflater mInflater;
    private int mDropDownResource;
    private int mResource;
    private List<String> paths;
    private Map<String,Album> albums;

    public CustomSpinnerAdpeter(Context context, int resource, List<String> paths, Map<String,Album> albums) {
        super(context, resource, paths);
        this.mInflater = LayoutInflater.from(context);
        // Both resources start equal, and the shown code never changes either one.
        mDropDownResource = mResource = resource;
        this.paths=paths;
        this.albums = albums;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View row = mInflater.inflate(mResource, parent, false);
        TextView title = (TextView) row.findViewById(R.id.make);
        title.setText(getPageTitle(position));
        return row;
    }

    public CharSequence getPageTitle(int position) {
        // Taking the position modulo the list size keeps the index in range; position 7 with 5
        // paths reads path 2.
        Album album =  albums.get(paths.get(position%paths.size()));
        // The album at the system photo path is labelled "Gallery" whatever its title is.
        if(UtilsString.equalsIgnoreCase(FileUtils.getInst().getSystemPhotoPath(),album.getAlbumUri())){
            return "Gallery";
        }else if(album.getTitle().length()>13){
            return album.getTitle().substring(0,11)+"...";
        }else{
            return album.getTitle();
        }
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = mInflater.inflate(mDropDownResource, parent, false);
        TextView title = (TextView) row.findViewById(R.id.make);
        title.setText(getPageTitle(position));
        return row;
    }

    @Override
    public int getCount() {
        return paths.size();
    }
}

/*
 * Shows the memo's map locations as markers on a Google map and toggles a traffic image when a
 * marker is tapped. onCreate inflates the layout and asks the map fragment for its map
 * asynchronously. onMapReady then stores the map, adds one marker per MapItem from the shared
 * Databall memo list, centres the camera on the first item and registers the click listener.
 * onMarkerClick finds the MapItem by marker title and shows its first traffic image, taken from a
 * local copy under the app's files directory when one exists and otherwise fetched with Picasso.
 */
package com.dradetor.mobile.hospital.binkun.home.function.other;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.dradetor.mobile.hospital.binkun.Library.Common.FMActivate;
import com.dradetor.mobile.hospital.binkun.Library.Databall;
import com.dradetor.mobile.hospital.binkun.Library.data.MapItem;
import com.dradetor.mobile.hospital.binkun.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.File;

public class Map extends FMActivate implements
        OnMapReadyCallback, GoogleMap.OnMarkerClickListener
{

    private final Context context = this;
    private SupportMapFragment mapFragment;
    /**
     * Null until onMapReady runs, and addMarker uses it, so markers are only added from that
     * callback.
     */
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map);
        setFunctionTheme();

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, and nothing touches mMap before then.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        for( MapItem item : Databall.Share().getMemoList.memoItem.getMap() ){

            addMarker(item.getLatLng(), item.getTitle(), item.getSubTitle());
        }
        // For zooming automatically to the location of the marker
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                Databall.Share().getMemoList.memoItem.getMap().get(0).getLatLng(), 17.0F);
        // Centres on the first map item at zoom level 17, so the list must hold at least one item
        // or get(0) throws.
        mMap.animateCamera(cameraUpdate);
        mMap.setOnMarkerClickListener(this);
    }

    private void addMarker(LatLng position, String title, String subTitle)
    {
        // Every marker gets the same mipmap icon; only the position, title and snippet differ.
        BitmapDescriptor iconBmd
                = BitmapDescriptorFactory.fromResource(R.mipmap.map);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position)
                .title(title)
                .snippet(subTitle)
                .icon(iconBmd);
        mMap.addMarker(markerOptions);
    }

    @Override
    public boolean onMarkerClick(Marker marker)
    {
        MapItem selected = null;
        for ( MapItem tmp : Databall.Share().getMemoList.memoItem.getMap() ){
            // Markers are matched back to data by title only, and the loop doesn't stop at the
            // first hit, so when two items share a title the last one in the list wins.
            if (tmp.getTitle().equals(marker.getTitle())){
                selected = tmp;
            }
        }
        if ( selected != null){
            ImageView traffic =  findViewById(R.id.trfficImageView);
            // Each tap on a matched marker flips the image: a hidden image is shown and loaded,
            // and a shown image is hidden. A marker with no matching item leaves it unchanged.
            if (traffic.getVisibility() == View.GONE){
                traffic.setVisibility(View.VISIBLE);
                String fileName =  context.getFilesDir() + "/doctor/" +
                        selected.getTraffic().get(0);
                // Only the first traffic entry is used, under the same file name both locally and
                // remotely; the local file wins when it exists.
                if (!new File(fileName).exists()){
                    Picasso.get().load("https://cdn.example/team/clinic/"
                            + selected.getTraffic().get(0))
                            .into(traffic);
                }
                else{
                    traffic.setImageBitmap(BitmapFactory.decodeFile(fileName));
                }
            }
            else{
                traffic.setVisibility(View.GONE);
            }
        }

        // Returning false keeps the map's default marker behaviour, so the camera still moves to
        // the marker and its info window with the title and snippet opens.
        return false;
    }
}

package com.QuabeNo.bullandro;

/**
 * Receives the adapter position of the photo the user tapped in a gallery.
 */
public interface PhotoClickListener {
    void onItemClick(int position);
}

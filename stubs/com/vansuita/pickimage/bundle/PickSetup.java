// Stand-in for the unserved PickImage library: the options of a PickImageDialog (texts, icons,
// button orientation) and of the decoded image (size, flip).
package com.vansuita.pickimage.bundle;

import android.widget.LinearLayout;

import java.io.Serializable;

/**
 * Holds the pick dialog's texts, icons and button orientation, plus the decoded image's size and
 * flip, with each setter returning this so calls chain; maxSize stays 300 and flipped stays false,
 * since this stub has no setters for them.
 */
public class PickSetup implements Serializable {

    private String title = "";
    private String cancelText = "";
    private int cameraIcon;
    private int galleryIcon;
    private String cameraButtonText = "";
    private String galleryButtonText = "";
    private int buttonOrientation = LinearLayout.VERTICAL;
    private int width;
    private int height;
    private int maxSize = 300;
    private boolean flipped;

    public String getTitle() {
        return title;
    }

    public PickSetup setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public PickSetup setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public int getCameraIcon() {
        return cameraIcon;
    }

    public PickSetup setCameraIcon(int cameraIcon) {
        this.cameraIcon = cameraIcon;
        return this;
    }

    public int getGalleryIcon() {
        return galleryIcon;
    }

    public PickSetup setGalleryIcon(int galleryIcon) {
        this.galleryIcon = galleryIcon;
        return this;
    }

    public String getCameraButtonText() {
        return cameraButtonText;
    }

    public PickSetup setCameraButtonText(String cameraButtonText) {
        this.cameraButtonText = cameraButtonText;
        return this;
    }

    public String getGalleryButtonText() {
        return galleryButtonText;
    }

    public PickSetup setGalleryButtonText(String galleryButtonText) {
        this.galleryButtonText = galleryButtonText;
        return this;
    }

    public int getButtonOrientation() {
        return buttonOrientation;
    }

    /**
     * LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
     */
    public PickSetup setButtonOrientationInt(int buttonOrientation) {
        this.buttonOrientation = buttonOrientation;
        return this;
    }

    public int getWidth() {
        return width;
    }

    public PickSetup setWidth(int width) {
        this.width = width;
        return this;
    }

    public int getHeight() {
        return height;
    }

    public PickSetup setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Side used for both width and height when neither is set.
     */
    public int getMaxSize() {
        return maxSize;
    }

    public boolean isFlipped() {
        return flipped;
    }
}

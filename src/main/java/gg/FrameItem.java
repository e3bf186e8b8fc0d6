/*
 * Holds one frame's drawable id, fixed at construction; the frame pickers read it through
 * getImageResource.
 */
package gg;

/**
 * One frame of the pickers: the drawable id of its overlay.
 */
public class FrameItem {

    private int imageResource;

    public FrameItem(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getImageResource() {
        return imageResource;
    }
}

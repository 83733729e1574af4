/*
 * Holds one picture's file path in a public, mutable field.
 */
package com.gardavia.photoslide.model;

public class ImageItem {
    public String imagePath;
}

/*
 * Holds one banner's image URI, title and target URI in public fields set by the constructor.
 */
package com.privotra.ym;

public class Banner {
    public String imageUri;
    public String title;
    public String targetUri;

    public Banner(String imageUri, String title, String targetUri) {
        this.imageUri = imageUri;
        this.title = title;
        this.targetUri = targetUri;
    }
}

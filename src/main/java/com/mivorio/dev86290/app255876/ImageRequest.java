/*
 * Mutable queue entry pairing an image URL with the callback to notify.
 */
package com.mivorio.dev86290.app255876;

final class ImageRequest {
    final ImageLoader loader;
    public String url;
    public DrawableCallback callback;

    ImageRequest(ImageLoader loader) {
        this.loader = loader;
    }
}

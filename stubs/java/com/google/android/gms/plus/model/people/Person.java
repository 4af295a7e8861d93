// Stand-in for Google Play services' Google+ Person (see com.google.android.gms.plus.Plus): the
// profile of the account a test signed in with Plus.setAccount(...).
package com.google.android.gms.plus.model.people;

public class Person {

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String displayName;
    private final Image image;
    private final String url;

    public Person(String displayName, String imageUrl, String url) {
        this.displayName = displayName;
        this.image = new Image(imageUrl);
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Image getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}

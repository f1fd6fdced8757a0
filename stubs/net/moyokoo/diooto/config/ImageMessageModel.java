// Stand-in for net.moyokoo.diooto.config.ImageMessageModel (the fork of Diooto the app was built with; no artifact
// of it is served). One image of the viewer: its url and its index in the list. setUrl/setIndex are the fork's
// setters under descriptive names.
package net.moyokoo.diooto.config;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageMessageModel implements Parcelable {

    public static final Creator<ImageMessageModel> CREATOR = new Creator<ImageMessageModel>() {
        @Override
        public ImageMessageModel createFromParcel(Parcel source) {
            ImageMessageModel model = new ImageMessageModel();
            model.url = source.readString();
            model.index = source.readInt();
            return model;
        }

        @Override
        public ImageMessageModel[] newArray(int size) {
            return new ImageMessageModel[size];
        }
    };

    private String url;
    private int index;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(index);
    }
}

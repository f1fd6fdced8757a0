// Stand-in for net.moyokoo.diooto.config.DiootoConfig (the fork of Diooto the app was built with; no artifact of
// it is served). What the viewer shows and how: built by Diooto, handed to ImageActivity.
package net.moyokoo.diooto.config;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DiootoConfig implements Parcelable {

    public static final int PHOTO = 1;

    public static final Creator<DiootoConfig> CREATOR = new Creator<DiootoConfig>() {
        @Override
        public DiootoConfig createFromParcel(Parcel source) {
            DiootoConfig config = new DiootoConfig();
            config.type = source.readInt();
            config.immersive = source.readInt() != 0;
            config.position = source.readInt();
            config.indicatorVisibility = source.readInt();
            source.readTypedList(config.images, ImageMessageModel.CREATOR);
            return config;
        }

        @Override
        public DiootoConfig[] newArray(int size) {
            return new DiootoConfig[size];
        }
    };

    public int type = PHOTO;
    public boolean immersive;
    public int position;
    public int indicatorVisibility;
    public final List<ImageMessageModel> images = new ArrayList<>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(immersive ? 1 : 0);
        dest.writeInt(position);
        dest.writeInt(indicatorVisibility);
        dest.writeTypedList(images);
    }
}

package app.points;

import android.graphics.PointF;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/** Reads the point list that Shape.toString writes: a JSON array of x, y pairs. */
public final class PointListParser {

    public static ArrayList<PointF> parsePoints(String json) {
        ArrayList<PointF> points = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i + 1 < array.length(); i += 2) {
                points.add(new PointF((float) array.getDouble(i), (float) array.getDouble(i + 1)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
        return points;
    }
}

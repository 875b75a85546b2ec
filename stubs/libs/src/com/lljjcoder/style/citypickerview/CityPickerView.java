// Stand-in for the city picker's CityPickerView (com.lljjcoder.style.citypickerview): a dialog with three
// wheels (province, city, district) over the data file assets/citypicker/cities.json, a JSON array of
// {"name": province, "cities": [{"name": city, "districts": [district, ...]}, ...]}. OK reports the choice to
// OnCityItemClickListener.onSelected; Cancel, back or a tap outside report onCancel. The wheels are
// NumberPickers, which always show three rows.
package com.lljjcoder.style.citypickerview;

import android.content.Context;
import android.app.AlertDialog;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {
    private static final String TAG = "CityPickerView";
    /**
     * The region data is read from this file in the app's own assets, so if the file is missing or
     * unreadable there is nothing to show. The picker library itself ships with its own region
     * data.
     */
    private static final String DATA_FILE = "citypicker/cities.json";

    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private final List<Province> provinces = new ArrayList<>();

    public CityPickerView() {
    }

    /** Keeps the context (the dialog is shown on it) and reads the data file. */
    public void init(Context context) {
        this.context = context;
        provinces.clear();
        try {
            JSONArray array = new JSONArray(readAsset(context, DATA_FILE));
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                Province province = new Province(new ProvinceBean(p.getString("name")));
                JSONArray cities = p.getJSONArray("cities");
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject c = cities.getJSONObject(j);
                    City city = new City(new CityBean(c.getString("name")));
                    JSONArray districts = c.getJSONArray("districts");
                    for (int k = 0; k < districts.length(); k++) {
                        city.districts.add(new DistrictBean(districts.getString(k)));
                    }
                    province.cities.add(city);
                }
                provinces.add(province);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "cannot read " + DATA_FILE, e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        if (context == null || provinces.isEmpty()) {
            Log.e(TAG, "showCityPicker: no data (init not called or data file missing)");
            return;
        }
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        final NumberPicker provinceWheel = newWheel(wheels);
        final NumberPicker cityWheel = newWheel(wheels);
        final NumberPicker districtWheel = newWheel(wheels);

        setValues(provinceWheel, names(provinces), config.provinceCyclic);
        final Runnable fillDistricts = () -> {
            City city = provinces.get(provinceWheel.getValue()).cities.get(cityWheel.getValue());
            setValues(districtWheel, names(city.districts), config.districtCyclic);
        };
        final Runnable fillCities = () -> {
            setValues(cityWheel, names(provinces.get(provinceWheel.getValue()).cities), config.cityCyclic);
            fillDistricts.run();
        };
        fillCities.run();
        provinceWheel.setOnValueChangedListener((picker, oldVal, newVal) -> fillCities.run());
        cityWheel.setOnValueChangedListener((picker, oldVal, newVal) -> fillDistricts.run());

        new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(wheels)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) {
                        Province p = provinces.get(provinceWheel.getValue());
                        City c = p.cities.get(cityWheel.getValue());
                        listener.onSelected(p.bean, c.bean, c.districts.get(districtWheel.getValue()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(dialog -> {
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private NumberPicker newWheel(LinearLayout parent) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static void setValues(NumberPicker wheel, String[] values, boolean cyclic) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static String[] names(List<?> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            Object o = items.get(i);
            names[i] = o instanceof Province ? ((Province) o).bean.getName()
                    : o instanceof City ? ((City) o).bean.getName()
                    : ((DistrictBean) o).getName();
        }
        return names;
    }

    private static String readAsset(Context context, String path) throws IOException {
        InputStream in = context.getAssets().open(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    private static class Province {
        final ProvinceBean bean;
        final List<City> cities = new ArrayList<>();

        Province(ProvinceBean bean) {
            this.bean = bean;
        }
    }

    private static class City {
        final CityBean bean;
        final List<DistrictBean> districts = new ArrayList<>();

        City(CityBean bean) {
            this.bean = bean;
        }
    }
}

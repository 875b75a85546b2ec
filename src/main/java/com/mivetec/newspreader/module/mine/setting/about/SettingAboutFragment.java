package com.mivetec.newspreader.module.mine.setting.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivetec.newspreader.R;

/**
 * The "about" page of the settings: app name, version name and copyright. Shown by
 * MineSettingActivity by class name, so it keeps the public no-argument constructor.
 */
public class SettingAboutFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_about, container, false);
        TextView version = view.findViewById(R.id.about_version);
        String versionName = "";
        try {
            versionName = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version.setText(String.format(getString(R.string.splice_version), versionName));
        return view;
    }
}

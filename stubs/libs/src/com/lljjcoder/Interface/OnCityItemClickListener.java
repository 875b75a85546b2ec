// Stand-in for the city picker's OnCityItemClickListener (com.lljjcoder.Interface): the picker's result.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {
    /** The user confirmed this province, city and district. */
    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
    }

    /** The user closed the picker without choosing. */
    public void onCancel() {
    }
}

// Stand-in for the city picker's ProvinceBean (com.lljjcoder.bean): one province of the picker's data file.
package com.lljjcoder.bean;

public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

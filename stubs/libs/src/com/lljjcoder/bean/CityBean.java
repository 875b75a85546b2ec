// Stand-in for the city picker's CityBean (com.lljjcoder.bean): one city of the picker's data file.
package com.lljjcoder.bean;

public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

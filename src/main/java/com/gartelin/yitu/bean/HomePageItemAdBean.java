package com.gartelin.yitu.bean;

/**
 * An ad shown as an item of the home-page list.
 */
public class HomePageItemAdBean extends HomePageItemBaseBean {
}

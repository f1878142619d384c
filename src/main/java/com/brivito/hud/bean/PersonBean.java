/*
 * Serializable contact holding a phone number and a name, both empty by default.
 */
package com.brivito.hud.bean;

import java.io.Serializable;

/**
 * Function: 人
 */
public class PersonBean implements Serializable {
    public String PhoneNum = "";
    public String Name = "";
}

/*
 * One display row: its position id, label and value text.
 */
package com.telvaza.compasssingle.gpsinfor;

public class ListItemDto {
    public int id; // index
    public String name;
    public String value;
}

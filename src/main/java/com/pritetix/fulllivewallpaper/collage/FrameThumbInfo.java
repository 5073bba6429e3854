/*
 * Holds one collage frame choice: a type code, a thumbnail drawable id, one or two weights, an
 * orientation flag and an ordering flag. Fields the chosen constructor does not set keep Java's
 * defaults. The four-argument form leaves weightTwo at 0 and before false, and the five-argument
 * form leaves before false.
 */
package com.pritetix.fulllivewallpaper.collage;

public class FrameThumbInfo {

  private int type;
  private int thumbnail;
  private int weightOne;
  private int weightTwo;
  private boolean vertical;
  private boolean before;

  /**
   * The single weight goes into weightOne; weightTwo stays 0.
   */
  public FrameThumbInfo(int type, int thumbnail, int weight, boolean vertical) {
    this.type = type;
    this.thumbnail = thumbnail;
    this.weightOne = weight;
    this.vertical = vertical;
  }

  public FrameThumbInfo(int type, int thumbnail, int weightOne, int weightTwo,
      boolean vertical) {
    this.type = type;
    this.thumbnail = thumbnail;
    this.weightOne = weightOne;
    this.weightTwo = weightTwo;
    this.vertical = vertical;
  }

  public FrameThumbInfo(int type, int thumbnail, int weightOne, int weightTwo,
      boolean vertical, boolean before) {
    this.type = type;
    this.thumbnail = thumbnail;
    this.weightOne = weightOne;
    this.weightTwo = weightTwo;
    this.vertical = vertical;
    this.before = before;
  }

  public int getThumbnail() {
    return thumbnail;
  }

  public int getWeightOne() {
    return weightOne;
  }

  public int getWeightTwo() {
    return weightTwo;
  }

  public boolean isVertical() {
    return vertical;
  }

  public int getType() {
    return type;
  }

  public boolean isBefore() {
    return before;
  }
}

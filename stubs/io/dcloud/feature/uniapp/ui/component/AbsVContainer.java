/*
 * Stand-in for the uni-app host (not rebuilt): the container component a component sits in.
 */
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}

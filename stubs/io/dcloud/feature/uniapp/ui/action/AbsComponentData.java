/*
 * Stand-in for the uni-app host (not rebuilt): what the page declares for a component.
 */
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}

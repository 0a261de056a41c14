/*
 * Empty class with no members, fields or behavior.
 */
package zalvolin.android.zalarm.fragments;

public class Placeholder {
}

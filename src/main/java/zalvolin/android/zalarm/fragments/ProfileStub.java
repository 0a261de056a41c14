/*
 * Declares an empty public class with no fields or methods.
 */
package zalvolin.android.zalarm.fragments;

public class ProfileStub {}

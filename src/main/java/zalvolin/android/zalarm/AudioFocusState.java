package zalvolin.android.zalarm;

/**
 * Audio focus states; ducking means playing on at lower volume.
 */
enum AudioFocusState {
  // We don't have audio focus, and can't duck (play at a low volume)
  NoFocusNoDuck,
  // We don't have focus, but can play at a low volume ("ducking")
  NoFocusCanDuck,
  // We have full audio focus
  Focused;
}

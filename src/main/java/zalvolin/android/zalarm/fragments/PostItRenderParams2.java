/*
 * Holds the inputs of one PostItRenderTask2 run: the serialized post-it text and a render mode.
 */
package zalvolin.android.zalarm.fragments;

class PostItRenderParams2
{
    final PostItFragment2 fragment;
    public int renderMode;
    public String postItText;

    PostItRenderParams2(PostItFragment2 fragment)
    {
        this.fragment=fragment;
    }
}

/*
 * Carries the page text and render mode that showPage passes to PostItRenderTask.
 */
package zalvolin.android.zalarm.fragments;

class PostItRenderParams {
    

    final PostItFragment owner;
   
    
    PostItRenderParams(PostItFragment fragment) {
        super();
        owner = fragment;
    }


    public String text;
    public int mode;

}

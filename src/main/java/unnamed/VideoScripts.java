/*
 * Holds "javascript:" URL strings that, when loaded into a web view, scan the current page's DOM
 * for video links. They hand those links to a page-visible object named app through processVideo
 * or clicked, or to window.local_obj.showSource. Some scripts call app at once; others set onclick
 * handlers so the link is passed only when the user taps. Each script defines a function and calls
 * it in the same string.
 */
package unnamed;

public class VideoScripts {
    /**
     * For each div whose data-sigil is exactly "inlineVideo", a tap calls clickOnImage with the
     * src from its data-store JSON. clickOnImage passes that src to app.processVideo, mutes and
     * removes the element with id mInlineVideoPlayer, and gives its parent the div's class. For
     * anchors carrying data-store, the parent's onclick gets the href text after "src=". The
     * anchor itself is unwrapped: its children move before it and it is removed. i-- keeps the
     * index on the next anchor because the live collection shrank.
     */
    public static String inlineVideoScript = "javascript:function clickOnImage(link, classValueName){\n" +
            "app.processVideo(link);\n" +
            "var myElement = document.getElementById(\"mInlineVideoPlayer\");\n" +
            "myElement.muted= true;" +
            "var parent = myElement.parentNode; parent.removeChild(myElement);\n" +
            "parent.setAttribute('class', classValueName);}\n" +
            "function getLinkDownload() {\n" +
            "try{" +
            "var items = document.getElementsByTagName(\"div\");\n" +
            "for (i = 0; i < items.length; i++) { \n " +
            "if (items[ i ].getAttribute(\"data-sigil\") == \"inlineVideo\"){\n" +
            "var classValueName = items[i].getAttribute(\"class\");\n" +
            "var jsonString = items[i].getAttribute(\"data-store\");\n" +
            "var obj = JSON && JSON.parse(jsonString) || $.parseJSON(jsonString);\n" +
            "var videoLink = obj.src;\n" +
            "var videoName = obj.videoID;\n" +
            "items[i].setAttribute('onclick', 'clickOnImage('+JSON.stringify(''+videoLink)+','+JSON.stringify(''+classValueName)+')');\n" +
            "\n" +
            "}\n" +
            "}\n" +
            "var links = document.getElementsByTagName(\"a\");\n" +
            "for (i = 0; i < links.length; i++) { \n " +
            "if (links[ i ].hasAttribute(\"data-store\")){\n" +
            "var jsonString = links[i].getAttribute(\"data-store\");\n" +
            "var obj = JSON && JSON.parse(jsonString) || $.parseJSON(jsonString);\n" +
            "var videoName = obj.videoID;\n" +
            "var videoLink = links[i].getAttribute(\"href\")+ \"\";\n" +
            "var res = videoLink.split(\"src=\");\n" +
            "var myLink = res[1];\n" +
            "links[i].parentNode.setAttribute('onclick', 'app.processVideo('+JSON.stringify(''+myLink)+')');\n" +
            "while (links[i].firstChild)\n" +
            "{\n" +
            "links[i].parentNode.insertBefore(links[i].firstChild,links[i]);\n" +
            "}\n" +
            "\n" +
            "links[i].parentNode.removeChild(links[i]); i--;\n" +
            "}\n" +
            "}\n" +
            "}catch(e){}}\n" +
            "getLinkDownload();";


    /**
     * Takes the src of the last video element. If that src lacks ".mp4", it uses the content of
     * the last meta tag whose property is og:video:secure_url. Every anchor with role "button"
     * then gets a parent onclick passing that one link to app.processVideo. With no video element,
     * videoLink stays undefined, includes throws, and the catch skips the anchor step.
     */
    public static String videoLinkScript = "javascript:function getLinkDownload() {\n" +
            "var videoLink;\n" +
            "try{" +
            "var items = document.getElementsByTagName(\"video\");\n" +
            "for (i = 0; i < items.length; i++) { \n" +
            "videoLink = items[i].getAttribute(\"src\");\n" +
            "var classValueName = items[i].getAttribute(\"class\");\n" +
            "}\n" +
            " if(videoLink.includes(\".mp4\")){\n" +
            "    console.log('videoLink.includes: true');\n" +
            "    }else{\n" +
            "    console.log('videoLink.includes: false');\n" +
            "    var items2 = document.getElementsByTagName(\"meta\");\n" +
            "    for (i = 0; i < items2.length; i++) { \n" +
            "    if (items2[ i ].getAttribute(\"property\") == \"og:video:secure_url\"){\n" +
            "    console.log('items2[ i ].getAttribute: true');\n" +
            "    videoLink = items2[i].getAttribute(\"content\");\n" +
            "    }\n" +
            "    }\n" +
            "    }\n" +
            "var links = document.getElementsByTagName(\"a\");\n" +
            "for (i = 0; i < links.length; i++) { \n " +
            "if (links[i].getAttribute(\"role\") == \"button\"){\n" +
            "console.log('links[i].getAttribute: '+i);" +
            "links[i].parentNode.setAttribute('onclick', 'app.processVideo('+JSON.stringify(''+videoLink)+')');\n" +
            "}\n" +
            "}\n" +
            "}catch(e){}}\n" +
            "getLinkDownload();";

    /**
     * Passes each video's src to app.processVideo right away and gives the video's next sibling a
     * click handler that passes it to app.clicked; errors are logged to the console.
     */
    public static String imageClickScript = "javascript:function getLinkDownload() {\n" +
            "try{" +
            "var items = document.getElementsByTagName(\"video\");\n" +
            "for (i = 0; i < items.length; i++) { \n" +
            "var videoLink = items[i].getAttribute(\"src\");\n" +
            "console.log('videoLink: '+videoLink);" +
            "var imageElement = items[i].nextElementSibling;" +
            "var divprev = app.processVideo(videoLink);\n" +
            "imageElement.setAttribute('onclick', 'app.clicked('+JSON.stringify(''+videoLink)+')');\n" +
            "}\n" +
            "}catch(e){console.log('catch e: '+ e.message);}}\n" +
            "getLinkDownload();";

    /**
     * Calls app.clicked at once, with no tap, for every source element whose type is exactly
     * "video/mp4".
     */
    public static String sourceVideoScript = "javascript:function getLinkDownload() {\n" +
            "try{" +
            "var items = document.getElementsByTagName(\"source\");\n" +
            "for (i = 0; i < items.length; i++) { \n " +
            "if (items[ i ].getAttribute(\"type\") == \"video/mp4\"){\n" +
            "var videoLink = items[i].getAttribute(\"src\");\n" +
            "app.clicked(videoLink);\n" +
            "}\n" +
            "}\n" +
            "}catch(e){}}\n" +
            "getLinkDownload();";

    /**
     * Matches divs whose data-sigil contains "inlineVideo" and deletes that attribute, so a second
     * run skips them. Each matched div gets an onClick passing its data-store src to
     * app.processVideo, and every video element then gets the same with its own src. Invalid
     * data-store JSON throws and ends both loops through the catch.
     */
    public static String prepareVideoScript = "javascript:" +
            "function prepareVideo() {" +
                "try{var el = document.querySelectorAll('div[data-sigil]');" +
                "for(var i=0;i<el.length; i++){" +
                    "var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1){" +
                        "delete el[i].dataset.sigil;" +
                        "var jsonData = JSON.parse(el[i].dataset.store);" +
                        "el[i].setAttribute('onClick', 'app.processVideo('+JSON.stringify(''+jsonData['src'])+')');" +
                    "}" +
                "}" +
                "var items = document.getElementsByTagName(\"video\");\n" +
                "for (i = 0; i < items.length; i++) { \n" +
                    "var videoLink = items[i].getAttribute(\"src\");\n" +
                    "items[i].setAttribute('onClick', 'app.processVideo('+JSON.stringify(''+videoLink)+')');" +
                "}\n" +
                "}catch(e){}}" +
            "prepareVideo();";
    /**
     * Passes the src of the first mp4 source in the first video element. With no try/catch, a page
     * lacking either element throws before showSource is called.
     */
    public static String localSourceScript = "javascript:window.local_obj.showSource(" +
            "document.querySelector('video').querySelector('source[type=\"video/mp4\"]').src)";

    /**
     * Reads the video element's own src, which is "" when the video plays from a nested source
     * element.
     */
    public static String sourceShowScript = "javascript:window.local_obj.showSource(" +
            "document.querySelector('video').src)";
}

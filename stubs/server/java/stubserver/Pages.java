/*
 * Stand-in for the app's backend: the H5 pages its web views open, served from the same server at
 * the paths the app names on its web hosts (security/..., h5/..., share/...). Plain pages built from
 * the server's data; they talk back to the app through the velritra:// links it handles.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.List;
import java.util.Map;

final class Pages {
    private Pages() {
    }

    /** The page for a lower-cased path, or null when there is none. */
    static String page(Api api, String path, Map<String, String> query) {
        synchronized (api) {
            switch (path) {
                case "security/scriptmods/detail": return templates(api, true);
                case "security/modulelist/lists": return templates(api, false);
                case "security/sencemods/detail": return templateScenes(api, query.get("id"));
                case "security/resource/lists": return picker("identity".equals(query.get("type")) ? api.actors : api.scenes);
                case "h5/faq": return html("FAQ", "<p>Questions and answers about making plays and scripts.</p>");
                case "h5/download": return html("Update", "<p>The newest version of the app.</p>");
                case "h5/sensitive-words": return html("Words", "<p>" + esc(Api.s(api.catalogue.path("sensitiveWords"), "content")) + "</p>");
                default: break;
            }
            if (path.startsWith("h5/article/")) {
                return html(path.substring(11), "<p>The " + esc(path.substring(11)) + " text of the app.</p>");
            }
            if (path.startsWith("h5/detail/")) {
                return html("Help", "<p>Help page " + esc(path.substring(10)) + ".</p>");
            }
            if (path.startsWith("share/")) return share(api, path.substring(6));
            return null;
        }
    }

    private static String templates(Api api, boolean withMore) {
        StringBuilder b = new StringBuilder("<ul>");
        for (ObjectNode t : api.templates) {
            String id = Api.s(t, "templateId");
            b.append("<li><img src=\"").append(esc(Api.s(t, "cover"))).append("\" width=\"80\"> <b>")
                    .append(esc(Api.s(t, "title"))).append("</b> ").append(esc(Api.s(t, "description")))
                    .append(" <a href=\"velritra://editeScriptTemplate?template=").append(esc(id)).append("\">Use</a>")
                    .append(" <a href=\"velritra://templateGoToSceneMods?id=").append(esc(id)).append("\">Scenes</a></li>");
        }
        b.append("</ul>");
        if (withMore) b.append("<p><a href=\"velritra://templateGoToModuleList\">All templates</a></p>");
        return html("Templates", b.toString());
    }

    private static String templateScenes(Api api, String id) {
        ObjectNode t = id == null ? null : api.template(id);
        if (t == null) return null;
        StringBuilder b = new StringBuilder("<h2>").append(esc(Api.s(t, "title"))).append("</h2><ul>");
        for (JsonNode scene : t.path("scriptContents").path("scenes")) {
            b.append("<li>").append(esc(Api.s(scene, "place"))).append(", ").append(esc(Api.s(scene, "times")))
                    .append(": ").append(esc(Api.s(scene, "description"))).append("</li>");
        }
        b.append("</ul><p><a href=\"velritra://editeScriptTemplate?template=").append(esc(id)).append("\">Use this template</a></p>");
        return html("Template scenes", b.toString());
    }

    /** Asks the app for the current selection, then offers each resource to confirm. */
    private static String picker(List<ObjectNode> rows) {
        StringBuilder b = new StringBuilder("<p>Current: <span id=\"cur\"></span></p><ul>");
        for (ObjectNode r : rows) {
            if (!"0".equals(Api.s(r, "a_userId"))) continue;
            String name = Api.s(r, "a_name") != null ? Api.s(r, "a_name") : Api.s(r, "a_nickName");
            b.append("<li><a href=\"velritra://confirmSelectedResource?=").append(esc(Api.s(r, "a_id"))).append("\"><img src=\"")
                    .append(esc(Api.s(r, "a_url"))).append("\" width=\"60\"> ").append(esc(name)).append("</a></li>");
        }
        b.append("</ul><script>function selected(resId, scriptId, userId, sceneIndex, sceneType, resName) {"
                + " document.getElementById('cur').textContent = resName + ' (' + resId + ')'; }"
                + " window.onload = function () { location.href = 'velritra://getSelectedResource?=selected'; };</script>");
        return html("Choose", b.toString());
    }

    private static String share(Api api, String rest) {
        String[] p = rest.split("/");
        if (p.length < 2) return null;
        if (p[0].equals("playdetail") && api.plays.containsKey(p[1])) {
            ObjectNode w = api.plays.get(p[1]);
            return html(Api.s(w, "title"), "<img src=\"" + esc(Api.s(w, "staticCover")) + "\"><p>" + esc(Api.s(w, "description"))
                    + "</p><a href=\"velritra://goToPlayDetail?playID=" + esc(p[1]) + "\">Open in the app</a>");
        }
        if (p[0].equals("scriptdetail") && api.scripts.containsKey(p[1])) {
            ObjectNode w = api.scripts.get(p[1]);
            return html(Api.s(w, "title"), "<p>" + esc(Api.s(w, "description"))
                    + "</p><a href=\"velritra://goToScriptDetail?scriptID=" + esc(p[1]) + "\">Open in the app</a>");
        }
        if (p[0].equals("userdetail") && api.users.containsKey(p[1])) {
            ObjectNode u = api.users.get(p[1]);
            return html(Api.s(u, "nickName"), "<img src=\"" + esc(Api.s(u, "photo")) + "\"><p>" + esc(Api.s(u, "summary"))
                    + "</p><a href=\"velritra://goToUserHome?userID=" + esc(p[1]) + "\">Open in the app</a>");
        }
        return null;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

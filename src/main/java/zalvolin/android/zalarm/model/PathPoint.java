/*
 * Holds one vertex of a freehand drawing, and converts lists of vertices to and from a delimited
 * text blob and into drawable PathShape strokes. serialize writes the path id, then each point's
 * color, stroke id, width, x and y; deserialize reads the fields back in that same order, so the
 * two must change together. Consecutive points that share a strokeId form one stroke: countStrokes
 * counts these runs, and buildPaths turns each run into a smoothed PathShape, scaled by a
 * percentage and shifted by an offset. toPaths and toPathsWithOffset are thin entries into
 * buildPaths for static and progressive drawing. Both serialize and deserialize overwrite pathId
 * on the instance they are called on.
 */
package zalvolin.android.zalarm.model;

import java.util.ArrayList;

import app.diagnostics.CrashReporter;
import zalvolin.android.zalarm.log.AppUtils;

public class PathPoint {

    public float x;
    public float y;
    /**
     * Id of the whole path, written by serialize and deserialize rather than per point.
     */
    public int pathId = 0;
    public int pathColor = 0;
    /**
     * Consecutive points with the same value form one stroke, and a change of value starts a new
     * one.
     */
    public int strokeId;
    public int strokeWidth = 0;
    /**
     * Separates the fields inside a point, while POINT_SEPARATOR ends each point. Changing either
     * one makes blobs written earlier unreadable.
     */
    public static String SEPARATOR = "!*!";
    public static String POINT_SEPARATOR = "!.!";


    /**
     * Builds the blob as pathId followed by each point's color, strokeId, width, x and y. For
     * example, id 3 and one point (5, 1, 2, 1.5, 2.0) give "3!*!5!*!1!*!2!*!1.5!*!2.0!.!". An
     * empty list gives just the id and one separator.
     */
    public String serialize(ArrayList<PathPoint> listaPuntiPath, int identificativoPath) {

        pathId = identificativoPath;
        String textBlob = pathId + SEPARATOR;

        for (int i = 0; i < listaPuntiPath.size(); i++) {
            PathPoint puntoCorrente = listaPuntiPath.get(i);
            textBlob +=
                    puntoCorrente.pathColor + SEPARATOR +
                            puntoCorrente.strokeId + SEPARATOR +
                            puntoCorrente.strokeWidth + SEPARATOR +
                            puntoCorrente.x + SEPARATOR +
                            puntoCorrente.y + POINT_SEPARATOR;
        }

        return textBlob;
    }


    /**
     * Reverses serialize, reading the fields in the same order. Each number is parsed in its own
     * try, so a bad value is logged and leaves that field at its default of zero, while the point
     * is still added.
     */
    public ArrayList<PathPoint> deserialize(String fromBlob) {

        ArrayList<PathPoint> listaPuntiPath = new ArrayList<PathPoint>();
        PathPoint puntoCorrente;

        String testoValoreColore;
        String testoIdentificativoTratto;
        String testoSpessoreTratto;
        String testoCoordinataX;
        String testoCoordinataY;

        // Reads the leading path id first. If no separator is found, the substring call throws and
        // the error is logged, and the point loop then runs on the unchanged blob.
        try {
            testoValoreColore = fromBlob.substring(0, fromBlob.indexOf(SEPARATOR)).trim();
            this.pathId = Integer.parseInt(testoValoreColore); //assegno l'identificativo del path
            fromBlob = fromBlob.substring(fromBlob.indexOf(SEPARATOR) + SEPARATOR.length());
        } catch (Exception e1) {
            AppUtils.logError("WAD-RicreatorePath", "eccezzione", e1);
        }

        // Each pass consumes one point: four fields ending in SEPARATOR, then y up to
        // POINT_SEPARATOR. The test is > 0, so the loop stops when no point separator remains or
        // one sits at the very start.
        while (fromBlob.indexOf(POINT_SEPARATOR) > 0) {
            puntoCorrente = new PathPoint();
            testoValoreColore = fromBlob.substring(0, fromBlob.indexOf(SEPARATOR)).trim();
            fromBlob = fromBlob.substring(fromBlob.indexOf(SEPARATOR) + SEPARATOR.length());
            testoIdentificativoTratto = fromBlob.substring(0, fromBlob.indexOf(SEPARATOR)).trim();
            fromBlob = fromBlob.substring(fromBlob.indexOf(SEPARATOR) + SEPARATOR.length());
            testoSpessoreTratto = fromBlob.substring(0, fromBlob.indexOf(SEPARATOR)).trim();
            fromBlob = fromBlob.substring(fromBlob.indexOf(SEPARATOR) + SEPARATOR.length());
            testoCoordinataX = fromBlob.substring(0, fromBlob.indexOf(SEPARATOR)).trim();
            fromBlob = fromBlob.substring(fromBlob.indexOf(SEPARATOR) + SEPARATOR.length());
            testoCoordinataY = fromBlob.substring(0, fromBlob.indexOf(POINT_SEPARATOR)).trim();
            fromBlob = fromBlob.substring(fromBlob.indexOf(POINT_SEPARATOR) + POINT_SEPARATOR.length());

            try {
                puntoCorrente.pathColor = Integer.parseInt(testoValoreColore); //creo il colore
            } catch (Exception e1) {
                CrashReporter.logException(e1);
            }


            try {
                puntoCorrente.strokeWidth = Integer.parseInt(testoSpessoreTratto); //spessore del tratto
            } catch (Exception e1) {
                AppUtils.logError("WAD-RicreatorePath", "eccezzione", e1);
            }

            try {
                puntoCorrente.strokeId = Integer.parseInt(testoIdentificativoTratto); // identificativo a cui appartiene il vertice
            } catch (Exception e1) {
                AppUtils.logError("WAD-RicreatorePath", "eccezzione", e1);
            }

            try {
                puntoCorrente.x = Float.parseFloat(testoCoordinataX); //valore X del punto
            } catch (Exception e1) {
                AppUtils.logError("WAD-RicreatorePath", "eccezzione", e1);
            }

            try {
                puntoCorrente.y = Float.parseFloat(testoCoordinataY); //valore Y del punto
            } catch (Exception e1) {
                AppUtils.logError("WAD-RicreatorePath", "eccezzione", e1);
            }

            listaPuntiPath.add(puntoCorrente);
        }

        return listaPuntiPath;
    }

    /**
     * Counts runs of equal consecutive strokeId, not distinct ids: ids 1,1,2,2,1 give 3. The start
     * value of -10 makes the first point open a run unless its id is -10, and an empty list gives
     * 0.
     */
    public int countStrokes(ArrayList<PathPoint> listaPuntiPath) {

        PathPoint puntoCorrente;
        int idCorrente = -10;
        int numeroLinee = 0;

        try {
            for (int i = 0; i < listaPuntiPath.size(); i++) {
                puntoCorrente = listaPuntiPath.get(i);
                if (idCorrente != puntoCorrente.strokeId) {
                    numeroLinee++;
                    idCorrente = puntoCorrente.strokeId;
                }
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
        }

        return numeroLinee;

    }

    /**
     * Progressive drawing: offsets every point and stops after the requested number of strokes. It
     * passes numeroDaEliminare as 0, so the caller's list is never changed.
     */
    public ArrayList<PathShape> toPathsWithOffset(ArrayList<PathPoint> listaPuntiPath, int numeroStrokesDaDisegnare, int percentuale, float offsetX, float offsetY) {


        return buildPaths(listaPuntiPath, 0, percentuale, offsetX, offsetY, true, numeroStrokesDaDisegnare);
    }

    /**
     * Static drawing with no offset. When numeroDaEliminare is positive, a shape is also dropped
     * and points are removed from the list passed in.
     */
    public ArrayList<PathShape> toPaths(ArrayList<PathPoint> listaPuntiPath, int numeroDaEliminare, int percentuale) {
        //percentuale> valore usato per scalare le coordinate del layout originale all'imageView di destinazione

        return buildPaths(listaPuntiPath, numeroDaEliminare, percentuale, 0, 0, false, 0);

    }

    /**
     * Turns runs of consecutive equal strokeId into PathShape objects, scaling each coordinate by
     * percentuale/100 and adding the offset: at 50 percent with offset 10, x 40 maps to 30. Any
     * exception ends the work silently, and the shapes built so far are returned.
     */
    public ArrayList<PathShape> buildPaths(ArrayList<PathPoint> listaPuntiPath, int numeroDaEliminare, int percentuale, float offsetX, float offsetY, boolean isAnimazione, int numeroStrokesDaDisegnare) {
        //percentuale> valore usato per scalare le coordinate del layout originale all'imageView di destinazione


        PathPoint puntoPrecedente;
        PathPoint puntoCorrente;
        int idCorrente = -10;
        ArrayList<PathShape> listaTratti = new ArrayList<PathShape>();


        PathShape tratto = null;
        float xPrecedente = 0;
        float yPrecedente = 0;
        int numeroStrokesFatti = 0;


        try {
            for (int i = 0; i < listaPuntiPath.size(); i++) {
                //ciclo all'interno dei vertici


                puntoCorrente = listaPuntiPath.get(i);

                // A new stroke id opens a new shape at the scaled point. In static mode the
                // previous shape is added only now, once it is complete.
                if (idCorrente != puntoCorrente.strokeId) {
                    //solo la prima volta che tratto un nuovo strokeID
                    if (tratto != null && !isAnimazione) {
                        listaTratti.add(tratto);
                    }

                    tratto = new PathShape();
                    xPrecedente = (puntoCorrente.x * (percentuale / 100f)) + offsetX;
                    yPrecedente = (puntoCorrente.y * (percentuale / 100f)) + offsetY;
                    tratto.path.moveTo(
                            (puntoCorrente.x * (percentuale / 100f)) + offsetX,
                            (puntoCorrente.y * (percentuale / 100f)) + offsetY);
                    // The point's color value is stored in the shape's radius field, and its
                    // stroke width in width.
                    tratto.radius = puntoCorrente.pathColor;
                    tratto.width = puntoCorrente.strokeWidth;
                    idCorrente = puntoCorrente.strokeId;
                    // In animation mode a shape joins the list as soon as it starts, and it keeps
                    // growing because the list holds the same object. numeroStrokesFatti counts
                    // the shapes already started, so a limit of 2 keeps strokes 0, 1 and 2 and
                    // returns when the fourth begins.
                    if (isAnimazione) {
                        if (numeroStrokesFatti > numeroStrokesDaDisegnare) {
                            return listaTratti;
                        }
                        listaTratti.add(tratto);
                    }
                    numeroStrokesFatti += 1;

                } else {

                    // Each further point draws a quadratic curve whose control point is the
                    // previous point and whose end is the midpoint to the current point, which
                    // smooths the line. For example, previous (0,0) and current (10,20) give
                    // quadTo(0,0,5,10), so a stroke ends at the midpoint before its last point.
                    float midX = ((puntoCorrente.x * (percentuale / 100f)) + offsetX + xPrecedente) / 2;
                    float midY = ((puntoCorrente.y * (percentuale / 100f)) + offsetY + yPrecedente) / 2;
                    tratto.path.quadTo(xPrecedente, yPrecedente, midX, midY);

                    //si aggiornano le coordinate precedenti
                    xPrecedente = (puntoCorrente.x * (percentuale / 100f)) + offsetX;
                    yPrecedente = (puntoCorrente.y * (percentuale / 100f)) + offsetY;


                }
            }//fine ciclo for che disegna i vertici

            // Static mode adds the last shape here, because no later id change will add it.
            if (tratto != null && !isAnimazione) {
                listaTratti.add(tratto);
            }
            if (isAnimazione) {
                if (numeroStrokesFatti == numeroStrokesDaDisegnare) {
                    //aggiungo la traccia di questo Stroke alla coda
                    listaTratti.add(tratto);//mando questo e poi basta!!

                }

            }


            // Removes the shape at size - numeroDaEliminare, for example the last of 5 when the
            // value is 1. It then deletes from the caller's list every point whose strokeId equals
            // idCorrente, the id of the last stroke read. toPathsWithOffset passes 0 and never
            // reaches this.
            if (numeroDaEliminare > 0) {
                //elimina la traccia di questo Stroke
                listaTratti.remove(listaTratti.size() - numeroDaEliminare);
                int trattiContati = 0;
                int puntiEliminatiConId = 0;
                //elimino  anche sulla lista iniziale
                ArrayList<PathPoint> listaFalsa = (ArrayList<PathPoint>) listaPuntiPath.clone();
                int idPrecedente = idCorrente;

                // Walks a clone so its indexes stay fixed. Each removal from the real list shifts
                // later points left by one, hence the index i - puntiEliminatiConId.
                for (int i = 0; i < listaFalsa.size(); i++) {
                    puntoPrecedente = listaFalsa.get(i);
                    if (idCorrente != puntoPrecedente.strokeId) {
                        //nuovo idSTROKE
                        if (idPrecedente != puntoPrecedente.strokeId) {
                            if (tratto != null) {
                                trattiContati += 1;
                            }

                            idPrecedente = puntoPrecedente.strokeId;
                        }

                    } else {
                        ///elimino sulla lista anche l'ID corrente
                        listaPuntiPath.remove(i - puntiEliminatiConId);
                        puntiEliminatiConId += 1;
                    }

                }
            }


        } catch (Exception e) {

        }

        return listaTratti;
    }


}

/* libcarpenter: the closed patterns of a training file, written to frequent.dat. */
#include "common.h"
#include "associations_Carpenter.h"

#include <stdio.h>
#include <stdlib.h>

typedef struct {
	FILE *out;
	int maxItem;
} Out;

static void write_pattern(const word *items, const word *rows, int support, void *ctx)
{
	Out *o = ctx;
	const char *sep = "";
	for (int i = 0; i < o->maxItem; i++)
		if (HAS(items, i)) {
			fprintf(o->out, "%s%d", sep, i);
			sep = " ";
		}
	fprintf(o->out, " (%d)\n", support);
}

JNIEXPORT void JNICALL Java_associations_Carpenter_minePattern(JNIEnv *env, jobject self,
		jstring trainingFile, jint minSupport, jint maxItem, jint numRecords)
{
	char *path = jstr(env, trainingFile);
	Data d;
	Out o = { NULL, maxItem };

	if (read_arff(path, numRecords, &d) != 0)
		throw_io(env, "cannot read", path);
	else if (!(o.out = fopen("frequent.dat", "w")))
		throw_io(env, "cannot write", "frequent.dat");
	else {
		word *items = row_items(&d, d.rows, d.cols, maxItem);
		closed_patterns(items, d.rows, NW(maxItem), minSupport, write_pattern, &o);
		fclose(o.out);
		free(items);
	}
	free_data(&d);
	free(path);
}
